/*
 * Checks for, downloads, verifies and unpacks program updates. CheckUpdates asks the update server
 * through sendRequest for an NbfiVersion, and getNewVersion hands that record to DownloadFile.
 * DownloadFile reuses or fetches the archive into ./updates, checks its MD5 with VerifyingMD5 and
 * expands it with UnZip. UnZip stores its extraction folder in the static versionDirectory, which
 * getVersionDirectory exposes. checkMainJarMD5 applies the same checksum test to the running
 * program's own code location, and most failures are logged or printed and surface as null or
 * false.
 */
package nbfi.service;

import com.fasterxml.jackson.core.JsonProcessingException;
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
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import nbfi.XmlConfig;
import nbfi.controllers.FXMLLoginController;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.ErrorRespond;
import nbfi.data.model.Constante;
import nbfi.data.model.NbfiVersion;
import nbfi.data.model.Parametrs;

import org.apache.commons.codec.digest.DigestUtils;
import org.openide.util.Exceptions;

public class Updates {

    /**
     * Relative to the process working directory, so downloads land in an updates folder beside
     * wherever the program was started, e.g. ./updates/.
     */
    private static final String UPDATE_DIRECTORY = "." + File.separator + "updates" + File.separator;
    /**
     * Starts as the base updates folder and is replaced by UnZip with the per-archive subfolder;
     * being static, it is shared by every caller and holds the value from the most recent
     * extraction.
     */
    private static String versionDirectory = UPDATE_DIRECTORY;

    /**
     * Returns the server's description of the latest version for this product and edition, or null
     * when the request, the JSON parsing or the reply structure fails.
     */
    public static NbfiVersion CheckUpdates(XmlConfig config) {
        try {

            // sendRequest returns null on any network or HTTP failure; parsing that null then
            // throws, and the catch below turns it into a null result.
            String jsonInString = sendRequest(config, Constante.getPublicApiServer("/nbfi/version", true,
                    "product=nbfi&branch=" + FXMLLoginController.getEdition()), null, false
            );

            ObjectMapper mapper = new ObjectMapper();
            // With these settings, a reply wrapped as a single value or carrying extra fields
            // still maps onto NbfiVersion.
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            NbfiVersion respond = mapper.readValue(jsonInString, NbfiVersion.class);
            // readValue yields null for a JSON null body, so that case is turned into an exception
            // and the caller only sees a populated object or null.
            if (respond == null) {
                throw new Exception("Помилка в структурі відповіді");
            }
            return respond;
        } catch (UnknownHostException | SocketException | JsonProcessingException e) {
            Exceptions.printStackTrace(e);
        } catch (Exception ex) {

            Exceptions.printStackTrace(ex);

        }

        return null;
    }

    /**
     * Перевіщук чи контрольна сума файлу програми співпадає з контрольною
     * сумою на сервері
     *
     * @param jarmd5 контрольна сума jar файлу програми на сервері
     * @return true с файл відомовідає заданій контрольній сумі
     */
    public static boolean checkMainJarMD5(String jarmd5) {
        try {
            // Resolves where the Updates class was loaded from; when running from a jar this is
            // the jar file, and if it is a directory, opening it fails and false is returned.
            File jar = new File(Updates.class.getProtectionDomain().getCodeSource().getLocation().toURI());

            return VerifyingMD5(new FileInputStream(jar), jarmd5);

        } catch (URISyntaxException | IOException ex) {
            org.openide.util.Exceptions.printStackTrace(ex);
        }
        return false;
    }

    /**
     * Процедура отримання та установлення оновлення
     *
     * @param version версія продукта що який потрібно оновити і його характеристики
     * @return true якщо нове оновлення успішно завантажене
     */
    public static boolean getNewVersion(NbfiVersion version) {
        // The result is true only after a verified download and unzip, a reused verified archive,
        // or a non-zip file being saved.
        return DownloadFile(version);
    }

    /**
     * Opens a plain GET with browser-like headers and returns the body stream, which the caller
     * must close; no proxy settings are applied here, unlike sendRequest, and error status codes
     * make getInputStream throw IOException.
     */
    private static InputStream StreamFromURL(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.addRequestProperty("Upgrade-Insecure-Requests", "1");
        connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.90 Safari/537.36");
        connection.setRequestMethod("GET");
        connection.connect();
        return connection.getInputStream();
    }

    /**
     * Завантаження файлу у заданому	 інтернет розташуванні у папку updates
     *
     * @param product вказівник на продукт та його характеристики
     * @return успішність отримання оновлення
     */
    protected static boolean DownloadFile(NbfiVersion product) {

        // mkdir creates only one level, which is enough for this single folder under the working
        // directory; UnZip relies on it existing when it creates its own subfolder.
        File updDir = new File(UPDATE_DIRECTORY);
        if (!updDir.exists()) {
            updDir.mkdir();
        }
        // Everything after the last slash of the URL becomes the local name, e.g. a URL ending in
        // /files/pack.zip gives pack.zip, later unpacked into ./updates/pack/.
        String fileName = product.getUrl().substring(product.getUrl().lastIndexOf("/") + 1, product.getUrl().length());
        File file = new File(UPDATE_DIRECTORY + fileName);
        // A previously downloaded file is reused only if its MD5 matches the expected value; on a
        // mismatch the code falls through and the download below overwrites it.
        if (file.exists()) {
            try {
                if (VerifyingMD5(new FileInputStream(file), product.getMd5())) {
                    Log.toLog(Log.MessageType.INFO, "Файл з відповідною контрольною сумою вже був закачений." + fileName);
                    // The reused file is unzipped whatever its extension, unlike the fresh
                    // download path below.
                    return UnZip(new FileInputStream(file), fileName.substring(0, fileName.lastIndexOf(".")));
                } else {
                    Log.toLog(Log.MessageType.WARNING, "Існує файл з невірною контрольною сумою. Запускаємо процедуру повторного скачування файлу." + fileName);
                }
            } catch (FileNotFoundException ex) {
                Log.toLog(Log.MessageType.ERROR, ex.getMessage());
                Exceptions.printStackTrace(ex);
            }

        }

        System.out.println("Розпочинаємо закачувати файл " + fileName);
        // Any exception from here on, including network errors and HTTP error codes, is logged and
        // reported as false.
        try (InputStream zin = StreamFromURL(new URL(product.getUrl()))) {           // open the download stream
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int size = 0;
            int count;
            FileOutputStream fout = new FileOutputStream(UPDATE_DIRECTORY + fileName);

            // Each pass writes exactly the count bytes just read: they pass through baos, are
            // copied out, and baos is reset so the chunk is not written again; reads of 1024 then
            // 300 bytes write 1024 then 300 bytes.
            while ((count = zin.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
                byte[] bytes = baos.toByteArray();
                fout.write(bytes);
                baos.reset();
                size += count;
            }
            fout.flush();
            fout.close();
            Log.toLog(Log.MessageType.INFO, "Файл " + fileName + " було успішно закачано");

            // Only .zip downloads are checked against the expected MD5 and unpacked; any other
            // file stays in ./updates and is reported as success without a checksum comparison.
            if (fileName.endsWith(".zip")) {
                // The file is reopened after writing so the hash covers exactly what was saved to
                // disk.
                if (VerifyingMD5(new FileInputStream(new File(UPDATE_DIRECTORY + fileName)), product.getMd5())) {
                    return UnZip(new FileInputStream(new File(UPDATE_DIRECTORY + fileName)), fileName.substring(0, fileName.lastIndexOf(".")));
                } else {
                    Log.toLog(Log.MessageType.ERROR, "Контрольна сума архіва не співпадає з еталонною.");
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            Log.toLog(Log.MessageType.ERROR, "Помилка під час закачки файлу " + fileName + ". Файл не було повністю закачано.\n" + ex.getMessage());
            return false;
        }

    }

    /**
     * Hashes the whole stream with commons-codec and compares hex strings after upper-casing both,
     * so a lowercase checksum from the server still matches; read errors give false.
     */
    private static boolean VerifyingMD5(InputStream stream, String md5) {
        try {
            return DigestUtils.md5Hex(stream).toUpperCase().equals(md5.toUpperCase());
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return false;
    }

    /**
     * Розархівовування отриманого файлу
     *
     * @param stream потік даних zip файла
     * @param dir назва підкаталогу в папці updates для розпакованих файлів
     * @return успішність операції розархівування
     */
    protected static boolean UnZip(InputStream stream, String dir) {
        Log.toLog(Log.MessageType.INFO, "Розпочинаємо розархівовувати файл");
        // An empty name means files go straight into ./updates; otherwise a separator is appended,
        // e.g. pack becomes pack/ and versionDirectory becomes ./updates/pack/.
        if (!dir.isEmpty()) {
            dir = dir + File.separator;
        }
        // Set before extraction begins, so getVersionDirectory reports this folder even if
        // unpacking later fails.
        versionDirectory = UPDATE_DIRECTORY + dir;
        File upddirectory = new File(versionDirectory);
        if (!upddirectory.exists()) {
            upddirectory.mkdir();
        }

        // Entry names are decoded as CP866 rather than the UTF-8 default of ZipInputStream.
        try (ZipInputStream zin = new ZipInputStream(stream, Charset.forName("CP866"))) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int count;
            long size = 0;
            ZipEntry entry;

            while ((entry = zin.getNextEntry()) != null) {
                // Every path, folder or file, goes through entryFile, so one entry resolving
                // outside the extraction folder aborts the whole extraction with false.
                if (entry.isDirectory()) {
                    File directory = entryFile(upddirectory, entry.getName());
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    continue;
                }
                String name = entry.getName();
                // getSize may be -1 when the archive does not record the size ahead of the data;
                // the value is used only for logging.
                size = entry.getSize();
                Log.toLog(Log.MessageType.INFO, String.format("Файл: %s \t Розмір: %d ", name, size));
                System.out.printf("Файл: %s \t Розмір: %d ", name, size);
                // Parent folders are created first because an archive may list a file before, or
                // without, its folder entry.
                entryFile(upddirectory, name).getParentFile().mkdirs();
                FileOutputStream fout = new FileOutputStream(entryFile(upddirectory, name));
                // read returns -1 at the end of the current entry rather than the archive, so this
                // loop copies one file, writing each chunk once as in DownloadFile.
                while ((count = zin.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                    byte[] bytes = baos.toByteArray();
                    fout.write(bytes);
                    baos.reset();
                }
                fout.flush();
                zin.closeEntry();
                fout.close();
                System.out.println("Готово");
            }
            Log.toLog(Log.MessageType.INFO, String.format("\"Файл %s.zip успішно розархівовано.", dir));
            System.out.println("Файл успішно розархівовано.");
            return true;
        } catch (Exception ex) {
            Log.toLog(Log.MessageType.ERROR, "Помилка під розархівування файлу.  Файл не було розархівовано повністю.\n" + ex.getMessage());
            ex.printStackTrace();
            return false;
        }

    }

    /**
     * Resolves an entry name under base and rejects it when its canonical path leaves base; the
     * separator added to basePath stops a sibling such as ./updates/pack2 passing the prefix test
     * for ./updates/pack, and an entry ../x.txt resolves to ./updates/x.txt and throws.
     */
    private static File entryFile(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath() + File.separator;
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(base.getCanonicalPath()) && !targetPath.startsWith(basePath)) {
            throw new IOException("Елемент архіву виходить за межі каталогу розпакування: " + name);
        }
        return target;
    }

    /**
     * Performs one HTTP request and returns the whole body as a string, or null after logging when
     * the URL is malformed, the connection or proxy settings fail, or the server answers with
     * anything but 200.
     */
    public static String sendRequest(XmlConfig config, String url, Object requestData, boolean isPost) {

        // Proxy use comes from the user database parameters; a missing proxy row or any value
        // other than true, in any letter case, means a direct connection.
        Parametrs proxyPar = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "proxy");

        Boolean proxy = (proxyPar == null) ? false : (proxyPar.getValue().equalsIgnoreCase("true"));
        String proxyIP = "";
        String proxyPort = "";
        if (proxy) {
            // Missing ip or port rows become empty strings; an empty or non-numeric port makes
            // Integer.valueOf throw, which ends the request with null.
            Parametrs proxyIpPar = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "proxy_ip");
            proxyIP = (proxyIpPar == null) ? "" : proxyIpPar.getValue();
            Parametrs proxyPortPar = ClientDaoImpl.getParametrsByIndex(config.getUserDB(), "proxy_port");
            proxyPort = (proxyPortPar == null) ? "" : proxyPortPar.getValue();
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            URL obj = new URL(url);
            HttpURLConnection con = (proxy) ? (HttpURLConnection) obj.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyIP, Integer.valueOf(proxyPort)))) : (HttpURLConnection) obj.openConnection();
            con.setRequestProperty("User-Agent", "Mozilla/5.0");
            con.setRequestMethod((isPost) ? "POST" : "GET");
            con.setDoOutput(true);

            if (isPost) {
                con.setRequestProperty("Content-Type", "application/json");
                // For POST the request object is serialized to JSON with the same mapper and
                // written as the body before the response code is read.
                con.getOutputStream().write(mapper.writer().writeValueAsBytes(requestData));
            }
            int responseCode = con.getResponseCode();
            // Non-200 replies are expected to carry a JSON ErrorRespond; its message, or a note
            // that the structure could not be parsed, becomes the exception text that is logged
            // before null is returned.
            if (responseCode != HttpURLConnection.HTTP_OK) {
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
                try {
                    errorRespond = mapper.readValue(jsonInString, ErrorRespond.class);
                } catch (JsonProcessingException ex) {
                    throw new Exception("Помилка читання відповіді на запит до системи Check✓Lists. Зверніться до розробника можливо змінилася структура відповіді на запити.");
                }
                throw new Exception(String.format("Помилка запиту до системи Check✓Lists. Код помилки %s. %s", responseCode, errorRespond.getMessage()));
            }
            String jsonInString = "";
            // readLine drops line breaks, so a multi-line body comes back joined into one line,
            // which leaves JSON intact but alters plain text.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), Charset.forName("UTF-8")))) {
                String inputLine;
                StringBuilder response = new StringBuilder();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                return response.toString();
            }
        } catch (MalformedURLException ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
        } catch (IOException ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
        } catch (Exception ex) {
            Log.toLog(Log.MessageType.ERROR, ex.getMessage());
        }

        return null;
    }

    /**
     * Returns the folder of the last UnZip call, or ./updates/ if none has run in this process.
     */
    public static String getVersionDirectory() {
        return versionDirectory;
    }

}
