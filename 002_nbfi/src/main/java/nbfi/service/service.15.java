package nbfi.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import nbfi.XmlConfig;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.Crypto;
import nbfi.data.CyderioServiceDesk.Article;
import nbfi.data.CyderioServiceDesk.Ticket;
import nbfi.data.CyderioServiceDesk.TicketInfo;
import nbfi.data.CyderioServiceDesk.TicketMessage;
import nbfi.data.model.Actuator;
import nbfi.data.model.Parametrs;

/**
 * Static holder for mail, health-check and service-desk helpers; config must be set through
 * setConfig before any HTTP helper runs, since they all read getConfig().
 */
public class service {
    private static XmlConfig config;
    private static StringBuilder notificationInfo;
    private static String versionDirectory = UPDATE_DIRECTORY;

    public static Boolean SendEmail(String email, String header, String body) {
        if (email == null || email.isEmpty())
            return false;

        Properties props = System.getProperties();
        // Addresses are comma-separated; "a@x,b@y" gives two entries and whitespace around each
        // part is kept as-is.
        String[] list = email.split("[,]");
        List<String> mL = Arrays.asList(list);
        if (mL.size() > 0) {
            try {
                InternetAddress[] myList = new InternetAddress[mL.size()];
                for (int i = 0; i < mL.size(); i++) {
                    try {
                        // A malformed address is logged and its slot stays null while the rest are
                        // still sent; the method can still return true.
                        myList[i] = new InternetAddress(mL.get(i));
                    } catch (AddressException ex) {
                        Log.toLog(Log.MessageType.ERROR, "\tПомилка синтаксису електронної адреси. " + ex.toString());
                    }
                }

                String eAuth = ClientDaoImpl.getGlobalParamValue("emailAuth");
                // An empty global setting falls back to "false" so the property never holds an
                // empty string.
                props.put("mail.smtp.auth", eAuth.isEmpty() ? "false" : eAuth);
                String eTLS = ClientDaoImpl.getGlobalParamValue("emailTLS");
                props.put("mail.smtp.starttls.enable", eTLS.isEmpty() ? "false" : eTLS);
                // Pins the TLS protocol used when the connection is upgraded or opened over SSL.
                props.put("mail.smtp.ssl.protocols", "TLSv1.2");
                props.put("mail.smtp.ssl.trust", ClientDaoImpl.getGlobalParamValue("emailHost"));
                props.put("mail.smtp.host", ClientDaoImpl.getGlobalParamValue("emailHost"));
                props.put("mail.smtp.port", ClientDaoImpl.getGlobalParamValue("emailPort"));
                // getDefaultInstance caches the first Session for the JVM, so properties and
                // authenticator from a later call may not take effect.
                Session session = Session.getDefaultInstance(props, new javax.mail.Authenticator() {
                        protected PasswordAuthentication getPasswordAuthentication() {
                            // Credentials are read and the stored password decrypted only when the
                            // server asks for authentication.
                            return new PasswordAuthentication(ClientDaoImpl.getGlobalParamValue("emailAccount"),
                                    Crypto.Decrypt(ClientDaoImpl.getGlobalParamValue("emailPassword")));
                        }
                    });
                MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(ClientDaoImpl.getGlobalParamValue("emailAccount")));
                message.addRecipients(Message.RecipientType.TO, myList);
                message.setSubject(header, "UTF-8");
                message.setText(body, "UTF-8");
                Transport.send(message);
                Log.toLog(Log.MessageType.INFO, "\tВідправлене повідомлення на " + email);
            } catch (MessagingException ex) {
                Log.toLog(Log.MessageType.ERROR, "\tПомилка відправлення повідомлення на " + email);
                Log.toLog(Log.MessageType.ERROR, "Помилка відпралення: " + ex.toString());
                return false;
            }
        }
        // Also returns true when no MessagingException occurs, even if some addresses were
        // skipped.
        return true;
    }

    public static Boolean CheckListsActuator() {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // A null body counts as "not healthy"; only a parsed status equal to UP, ignoring
            // case, returns true.
            String content = sendRequestAndGetRespond(service.getConfig(), "https://monitor.example:9443/actuator/health", null, false);
            Actuator data = null;
            if (content != null) {
                data = objectMapper.readValue(content, new TypeReference<Actuator>() {
                });
                if (data != null) {
                    // A response without a status field makes getStatus() null and throws outside
                    // the caught exception type.
                    return data.getStatus().equalsIgnoreCase("UP");
                }
            }
        } catch (JsonProcessingException e) {
            Log.toLog(Log.MessageType.ERROR, "Помилка доступу до сервіса CheckLists. " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean SendMessageToCyderioServiceDesk(String title, String body) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Global parameters are the rows whose user id is a single space; if none matches, the
            // value of a fresh Parametrs is used.
            String sdUser = ClientDaoImpl.getParameretsList().stream()
                    .filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("sdAccount"))
                    .findFirst().orElse(new Parametrs()).getValue();
            String sdPassword = Crypto.Decrypt(ClientDaoImpl.getParameretsList().stream()
                    .filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase("sdPassword"))
                    .findFirst().orElse(new Parametrs()).getValue());
            TicketMessage message = new TicketMessage(new Ticket(), new Article(title, body));
            // Login and password go into the query string unencoded, so characters like & or # in
            // them change the request.
            String content = sendRequestAndGetRespond(service.getConfig(),
                    String.format("https://helpdesk.example/otrs/nph-genericinterface.pl/Webservice/api/CreateTicket" +
                            "?CustomerUserLogin=%s&Password=%s", sdUser, sdPassword),
                    message, true);
            TicketInfo ticket = null;
            if (content == null) {
                return false;
            }
            // Any exception other than JsonProcessingException propagates to the caller instead of
            // returning false.
            ticket = objectMapper.readValue(content, new TypeReference<TicketInfo>() {
            });
            if (ticket == null) {
                Log.toLog(Log.MessageType.ERROR, "\tНе вдалося зареєструвати повідомлення в системі CyderioServiceDesk.");
                return false;
            } else {
                Log.toLog(Log.MessageType.INFO, String.format("\tПовідомлення з номером %s зареєстровано в системі CyderioServiceDesk.", ticket.getTicketNumber()));
                return true;
            }
        } catch (JsonProcessingException e) {
            Log.toLog(Log.MessageType.ERROR, "Помилка доступу до системи CyderioServiceDesk. " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public static String getParamFromService(String urlParam) {
        String parameter = null;
        try {
            // Unlike the other helpers, every exception is caught here and null is returned on
            // failure.
            parameter = sendRequestAndGetRespond(service.getConfig(), urlParam, null, false);
        } catch (Exception e) {
            Log.toLog(Log.MessageType.ERROR, "Помилка отримання параметра " + urlParam + " середовища\n" + e);
        }
        return parameter;
    }

    public static XmlConfig getConfig() {
        return config;
    }

    public static void setConfig(XmlConfig config) {
        service.config = config;
    }

    public static StringBuilder getNotificationInfo() {
        return notificationInfo;
    }

    public static void setNotificationInfo(StringBuilder notificationInfo) {
        service.notificationInfo = notificationInfo;
    }

    public static String getVersionDirectory() {
        return versionDirectory;
    }

}
