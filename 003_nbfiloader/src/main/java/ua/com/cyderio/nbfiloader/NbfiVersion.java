package ua.com.cyderio.nbfiloader;

/**
 * Version answer of the update server (the same JSON as nbfi.data.model.NbfiVersion);
 * filled by Jackson, the other fields of the answer are ignored.
 */
public class NbfiVersion {
    /**
     * Jackson sets these fields directly, since there are no setters. md5 checks the release zip
     * and jarmd5 checks the launch jar.
     */
    private String version;
    private String url;
    private String md5;
    private String jarmd5;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getJarmd5() {
        return jarmd5;
    }
}
