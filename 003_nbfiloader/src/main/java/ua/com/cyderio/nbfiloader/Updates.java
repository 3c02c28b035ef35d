/*
 * Talks to the update server and manages the local updates folder. CheckUpdates sends a GET
 * through sendRequest with product and branch and maps the JSON answer to NbfiVersion.
 * DownloadFile fetches the file named by the release URL into the updates folder, reusing a copy
 * whose MD5 already matches, and UnZip extracts archives into a subfolder named after the file.
 * UnZip records that subfolder in versionDirectory, which getVersionDirectory exposes to the
 * caller that copies the files. It is therefore only meaningful after a download call.
 */
package ua.com.cyderio.nbfiloader;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.codec.digest.DigestUtils;

public class Updates {
	private static final String UPDATE_DIRECTORY = "." + File.separator + "updates" + File.separator;
	/**
	 * Starts as the updates folder and is replaced by UnZip with the extraction folder; both forms
	 * end with a separator.
	 */
	private static String versionDirectory = UPDATE_DIRECTORY;
    /**
     * Product and branch are inserted as given, without URL encoding.
     */
    private static final String API_REQUEST = "http://updates.example:9111/api/nbfi/version?product=%s&branch=%s";
    
    public static NbfiVersion CheckUpdates(String product, String branch){
        NbfiVersion respond = null;
        String jsonInString = "";
        try {
            // Запрашиваю версию
            jsonInString = Updates.sendRequest(String.format(Updates.API_REQUEST, product, branch), null, false);
            ObjectMapper mapper = new ObjectMapper();
            // Lenient mapping, so extra fields in the answer do not fail parsing.
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            
            respond = mapper.readValue(jsonInString, NbfiVersion.class); 
            
            if (respond == null) {
                throw new Exception("Помилка в структурi відповiдi");
            }
        } catch (Exception ex) {
            System.out.println(ex);
            // Any failure while requesting or parsing is printed and reported as null, which the
            // caller treats as no update info.
            return null;
        }
        return respond;
    }
    public static boolean getNewVersion(NbfiVersion version){
        // Returns the download and unpack result; the launcher ignores it and relies on the
        // version directory instead.
        return DownloadFile(version);
    }
    
    /**
     * Opens a GET request with browser-like headers and returns the response body; the caller
     * closes the stream.
     */
    private static InputStream StreamFromURL(URL url) throws IOException {     
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.addRequestProperty("Upgrade-Insecure-Requests", "1");
		connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.90 Safari/537.36");
    	connection.setRequestMethod("GET");
    	connection.connect();
    	return connection.getInputStream();
    }

    protected static boolean DownloadFile(NbfiVersion product){
        File updDir = new File(UPDATE_DIRECTORY);
        // Only the updates folder itself is created here; UnZip creates its subfolders later.
        if (!updDir.exists()) {
           updDir.mkdir();
        }
        
        // The file name is the last URL segment, e.g. ".../files/nbfi-1.2.zip" gives
        // "nbfi-1.2.zip".
        String fileName = product.getUrl().substring(product.getUrl().lastIndexOf("/") + 1, product.getUrl().length());
        		
        File file = new File(UPDATE_DIRECTORY + fileName);
        if (file.exists()) {
            try {
                // A cached file with the published MD5 is unpacked directly instead of being
                // downloaded again.
                if (VerifyingMD5(new FileInputStream(file), product.getMd5())){
                    System.out.printf("Файл %s з вiдповiдною контрольною сумою вже був закачений.\n", fileName);
                    // The extraction folder is the name without its last extension, e.g.
                    // "nbfi-1.2.zip" gives "nbfi-1.2".
                    return UnZip(new FileInputStream(file), fileName.substring(0, fileName.lastIndexOf(".")));
                }
                // A mismatching cached file is overwritten by the download below.
                System.out.printf("Iснує файл %s з невiрною контрольною сумою. Запускаємо процедуру повторного скачування файлу.\n", fileName);
            } catch (FileNotFoundException ex) {
                System.out.println(ex);
            }
        }

        System.out.printf("Розпочинаємо закачувати файл %s\n", fileName);

        try (InputStream zin = StreamFromURL(new URL(product.getUrl()))) {
            try (FileOutputStream fout = new FileOutputStream(UPDATE_DIRECTORY + fileName)) {
                 ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 byte[] buffer = new byte[1024];
                 int count;
                 int size = 0;
                 // Copies the response in chunks of up to 1024 bytes until read returns -1 at the
                 // end of the body.
                 while((count = zin.read(buffer)) != -1){
                   baos.write(buffer, 0, count);
                   byte[] bytes = baos.toByteArray();
                   fout.write(bytes);
                   baos.reset();
                   size += count;                            
                 }
                 fout.flush();
                 fout.close();
                 System.out.printf("Файл %s було успiшно закачано.\n", fileName);
            }
        } catch (Exception ex){
            System.out.printf("Помилка пiд час закачки файлу %s. Файл не було повнiстю закачано.\n%s\n", fileName, ex);
            return false;
        }
        
        try {
            // Only .zip downloads are checked and unpacked; any other file counts as success once
            // saved.
            if (!fileName.endsWith(".zip")) {
                return true;
            }
            // The freshly downloaded archive must match the published MD5 before it is extracted.
            if (!VerifyingMD5(new FileInputStream(UPDATE_DIRECTORY + fileName), product.getMd5())) {
               System.out.println("Контрольна сума архiва не спiвпадає з еталонною.");
               return false;
            }
            return UnZip(new FileInputStream(UPDATE_DIRECTORY + fileName), fileName.substring(0, fileName.lastIndexOf(".")));
        } catch (FileNotFoundException ex) {
            System.out.printf("Помилка доступу до файлу %s. Файл вiдсутнiй.\n%s\n", fileName, ex);
            return false;
        }
    }
    
    protected static boolean VerifyingMD5(InputStream stream, String md5) {
        try {
            // Reads the stream to its end without closing it, and compares hex digests after
            // uppercasing both, so "ab12…" and "AB12…" match.
            return DigestUtils.md5Hex(stream).toUpperCase().equals(md5.toUpperCase());
        } catch (IOException ex) {
            System.out.println(ex);
            return false;
        }
    }
    
    // Archive entries must stay inside the version directory
    private static boolean isInsideVersionDirectory(File target) throws IOException {
        // Canonical paths resolve ".." and links, and the trailing separator keeps a sibling such
        // as "v2-old" from passing for "v2"; an entry named "../x" is therefore rejected.
        String base = new File(versionDirectory).getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(base);
    }
    
    protected static boolean UnZip(InputStream stream, String dir){              
        System.out.println("Розпочинаємо розархiвовувати файл");
        // An empty name leaves the files directly in the updates folder.
        if(!dir.isEmpty()){
            dir += File.separator;
        }
        
        // The shared version directory changes here, before extraction, even if extraction then
        // fails.
        versionDirectory = UPDATE_DIRECTORY + dir;
        
        File upddirectory = new File(versionDirectory);
        if (!upddirectory.exists()) {
            upddirectory.mkdir();
        }
        
        // Entry names are decoded as CP866.
        try (ZipInputStream zin = new ZipInputStream(stream, Charset.forName("CP866"))) {                 
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];            
            ZipEntry entry;
            long size = 0;

            while((entry = zin.getNextEntry())!=null){
                if (entry.isDirectory()) {
                    File directory = new File(versionDirectory + entry.getName());
                    // Directory entries outside the version directory are silently ignored.
                    if (isInsideVersionDirectory(directory) && !directory.exists()) {
                        directory.mkdirs();
                    }                    
                }
                else{
                    String name = entry.getName();
                    // File entries that would land outside the version directory are skipped.
                    if (!isInsideVersionDirectory(new File(versionDirectory + name))) {
                        continue;
                    }
                    // Parent folders are created because an archive may list a file without its
                    // directory entry.
                    new File(versionDirectory + name).getParentFile().mkdirs();
                    // ZipEntry reports -1 when the size is not stored in the entry header, and
                    // that value is printed as is.
                    size = entry.getSize();               
                    System.out.printf("Файл: %s \t Розмiр: %d \n", name, size);
                    try (FileOutputStream fout = new FileOutputStream(versionDirectory + name)) {
                       int count;
                       // read returns -1 at the end of the current entry, not the end of the
                       // archive.
                       while((count = zin.read(buffer)) != -1){
                           baos.write(buffer, 0, count);
                           byte[] bytes = baos.toByteArray();
                           fout.write(bytes);                            
                           baos.reset();                            
                       }
                       fout.flush();                       
                       zin.closeEntry();
                    }
                }
            }
            System.out.printf("Файл %s.zip успiшно розархiвовано.\n", dir);
        } catch (Exception ex){
            System.out.printf("Помилка під розархiвування файлу.  Файл не було розархiвовано повнiстю.\n%s\n", ex);
            return false;
        }
        return true;
    }
    
    /**
     * Performs a GET, or a POST with requestData serialized as JSON, and returns the body as one
     * string with line breaks removed. Any non-200 status or I/O error is printed and gives null.
     */
    public static String sendRequest(String url, Object requestData, boolean isPost) {
        ObjectMapper mapper = new ObjectMapper(); 
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        
        try {
            URL obj = new URL(url);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestProperty("User-Agent", "Mozilla/5.0");
            con.setRequestMethod(isPost ? "POST" : "GET");
    
	        con.setDoOutput(true);
	        
	        if (isPost) {
	            con.setRequestProperty("Content-Type", "application/json");
	            // The JSON body is written before getResponseCode, which sends the request.
	            con.getOutputStream().write(mapper.writer().writeValueAsBytes(requestData));
	        }
	        
	        int responseCode = con.getResponseCode();
	        if (responseCode == HttpURLConnection.HTTP_OK) {
	            try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), Charset.forName("UTF-8")))) {
	                String inputLine;
	                StringBuilder response = new StringBuilder();
	
	                // Lines are appended without separators, which is fine for a JSON body.
	                while ((inputLine = in.readLine()) != null) {
	                    response.append(inputLine);
	                }
	                return response.toString();
	            }
	        } else {
	            // Thrown only to reach the shared handler below, which turns it into a null
	            // result.
	            throw new Exception(String.format("Помилка запиту. Код помилки %s.", responseCode));
	        }
        } catch (Exception ex){
            System.out.println(ex);
        }
        return null;    
    }
    
    /**
     * Returns the folder set by the last UnZip call, or the updates folder if nothing was
     * extracted.
     */
    public static String getVersionDirectory() {
    	return versionDirectory;
    }
}
