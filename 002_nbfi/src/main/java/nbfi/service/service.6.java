package nbfi.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import nbfi.XmlConfig;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.ErrorRespond;
import nbfi.data.CheckLists.Requests;
import nbfi.data.CheckLists.Respond;
import nbfi.data.CheckLists.Result;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.model.Constante;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Parametrs;

public class service {
    
    /**
     * Sends one request and returns the raw response body, or null on any failure. Every exception
     * is logged and swallowed, so callers must treat null as failure.
     */
    public static String sendRequestAndGetRespond(XmlConfig config, String url, Object requestData, boolean isPost){
        Parametrs proxyPar = ClientDaoImpl.getParametrsByIndex(config.getUserDB(),"proxy");
        // The proxy is used only when the "proxy" parameter equals "true", ignoring case. A
        // missing parameter means a direct connection.
        Boolean proxy = proxyPar==null?false:proxyPar.getValue().equalsIgnoreCase("true");
        String proxyIP = "";
        String proxyPort = "";
        if(proxy){
            Parametrs proxyIpPar = ClientDaoImpl.getParametrsByIndex(config.getUserDB(),"proxy_ip");
            proxyIP = proxyIpPar==null?"":proxyIpPar.getValue();
            Parametrs proxyPortPar = ClientDaoImpl.getParametrsByIndex(config.getUserDB(),"proxy_port");
            proxyPort = proxyPortPar==null?"":proxyPortPar.getValue();
        }
        SimpleDateFormat postFormat = new SimpleDateFormat("yyyy-MM-dd"); 
        
        ObjectMapper mapper = new ObjectMapper();
        // Lets a single JSON object be read where a list is expected, as a one-element list.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        // Extra fields in the response are ignored, so the server can add fields without breaking
        // parsing.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
        
        try {
            URL obj = new URL(url);
            HttpURLConnection con;
            if( proxy)
                con = (HttpURLConnection) obj.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyIP, Integer.valueOf(proxyPort))));
            else
                con = (HttpURLConnection) obj.openConnection();
            con.setRequestProperty("User-Agent", "Mozilla/5.0");
            con.setRequestMethod(isPost?"POST":"GET");
            con.setDoOutput(true); 
            if(isPost){
                con.setRequestProperty("Content-Type", "application/json");
                // The body must be written before getResponseCode, because that call sends the
                // request.
                con.getOutputStream().write(mapper.writer().writeValueAsBytes(requestData));
            }
            int responseCode = con.getResponseCode();
            // Any status other than 200, including other 2xx codes, is handled as an error.
            if (responseCode != 200) { 
                String jsonInString = "";
                // Error bodies come from getErrorStream, because getInputStream throws on error
                // statuses.
                try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getErrorStream(), Charset.forName("UTF-8")))) {
                    String inputLine;
                    StringBuilder errresponse = new StringBuilder();

                    // readLine drops line breaks, so lines are joined without separators. This is
                    // harmless for JSON.
                    while ((inputLine = in.readLine()) != null) {
                        errresponse.append(inputLine);
                    }
                    jsonInString = errresponse.toString();
                }
                ErrorRespond errorRespond = null; 
                try{
                    errorRespond = mapper.readValue(jsonInString, ErrorRespond.class);
                }catch(JsonProcessingException ex){
                    // An error body that is not a valid ErrorRespond is reported with the request
                    // URL instead of the server message.
                    throw new Exception("Помилка читання відповіді на запит до системи Check✓Lists. Зверніться до розробника можливо змінилася структура відповіді на запити."
                        +"\n"+url);
                }
                throw new Exception(String.format("Помилка запиту до системи Check✓Lists. Код помилки %s. %s",responseCode,errorRespond.getMessage()));
            }
            String jsonInString = "";
            try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), Charset.forName("UTF-8")))) {
                String inputLine;
                StringBuilder response = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                jsonInString = response.toString();
            }
            return jsonInString;
        } catch (MalformedURLException ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
        }catch (IOException| ParseException ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
        }catch(Exception ex){
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
        } 
        return null;
    }
    
    /**
     * Sends a Check✓Lists request, optionally stores the result, and returns details only when
     * isDetail is true. A null return means either failure or isDetail false, and the caller
     * cannot tell which.
     */
    public static ResultDetail CheckClients(Mainrec entity, boolean isDetail, Requests requestData, XmlConfig config, long lists, boolean isPost, boolean isEDR){
        Parametrs proxyPar = ClientDaoImpl.getParametrsByIndex(config.getUserDB(),"proxy");
        Boolean proxy = proxyPar==null?false:proxyPar.getValue().equalsIgnoreCase("true");
        String proxyIP = "";
        String proxyPort = "";
        if(proxy){
            Parametrs proxyIpPar = ClientDaoImpl.getParametrsByIndex(config.getUserDB(),"proxy_ip");
            proxyIP = proxyIpPar==null?"":proxyIpPar.getValue();
            Parametrs proxyPortPar = ClientDaoImpl.getParametrsByIndex(config.getUserDB(),"proxy_port");
            proxyPort = proxyPortPar==null?"":proxyPortPar.getValue();
        }
        SimpleDateFormat postFormat = new SimpleDateFormat("yyyy-MM-dd"); 
        
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
        
        try {
            // POST always goes to the configured API server. GET uses the URL carried in
            // requestData.
            URL obj = new URL(isPost?Constante.getApiServer(null, false, null):requestData.getURL());
            HttpURLConnection con;
            if( proxy)
                con = (HttpURLConnection) obj.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyIP, Integer.valueOf(proxyPort))));
            else
                con = (HttpURLConnection) obj.openConnection();
            con.setRequestProperty("User-Agent", "Mozilla/5.0");
            
            
            con.setRequestMethod(isPost?"POST":"GET");
            con.setDoOutput(true); 
            if(isPost){
                con.setRequestProperty("Content-Type", "application/json");
                // Prints the outgoing JSON to standard output for tracing.
                System.out.println(mapper.writer().writeValueAsString(requestData));
                con.getOutputStream().write(mapper.writer().writeValueAsBytes(requestData));
            }
            int responseCode = con.getResponseCode();
            if (responseCode != 200) { 
                String jsonInString = "";
                try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getErrorStream(), Charset.forName("UTF-8")))) {
                    String inputLine;
                    StringBuilder errresponse = new StringBuilder();

                    while ((inputLine = in.readLine()) != null) {
                        errresponse.append(inputLine);
                    }
                    jsonInString = errresponse.toString();
                }
                ErrorRespond errorRespond = null; 
                try{
                    errorRespond = mapper.readValue(jsonInString, ErrorRespond.class);
                }catch(JsonProcessingException ex){
                    // Failure messages name the configured API server, even when a GET request
                    // used requestData's URL.
                    throw new Exception("Помилка читання відповіді на запит до системи Check✓Lists. Зверніться до розробника можливо змінилася структура відповіді на запити.\n" + Constante.getApiServer(null, false, null));
                }
                throw new Exception(String.format("Помилка запиту до системи Check✓Lists. Код помилки %s. %s",responseCode,errorRespond.getMessage()));
            }
            String jsonInString = "";
            try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), Charset.forName("UTF-8")))) {
                String inputLine; 
                StringBuilder response = new StringBuilder();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                jsonInString = response.toString();
            }

            Respond respond = null; 
            try{
                respond = mapper.readValue(jsonInString, Respond.class);
            }catch(JsonProcessingException ex){
                throw new Exception("Помилка читання відповіді на запит до системи Check✓Lists. Зверніться до розробника можливо змінилася структура відповіді на запити.\n" + Constante.getApiServer(null, false, null));
            }
            Result result = respond.getResult();
            // EDR checks are never saved, and only the parsed Result is stored. Saving happens
            // before the isDetail check, so results are stored even when no details are returned.
            if(isEDR==false)
                SaveCheckListsResult(entity, result, lists, config.getUserDB());
            
            if(isDetail==false)
                return null;
            
            // Details are built from the same Result that was just saved.
            return getResultDetails(result);
            
        } catch (MalformedURLException ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
            // Errors are also printed to standard error along with the log entry.
            ex.printStackTrace();
        }catch (IOException| ParseException ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
            ex.printStackTrace();
        }catch(Exception ex){
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }
}
