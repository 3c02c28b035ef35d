/*
 * Holds properties loaded at construction from "<appIdentifier>.cfg" in the user's home directory,
 * using "_" for a null or empty identifier. Depending on the constructor flag, each setProperty
 * rewrites the whole file; otherwise storeData must be called. I/O errors are printed rather than
 * thrown, so a failed load leaves the map empty.
 */
package ralnotra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class LocalAppDataUserProperties extends Properties  {
    private final File dataFile;
    private final boolean toStoreAtSetProperty;

    public LocalAppDataUserProperties(String appIdentifier, boolean toStoreOnSetProperty) {
        // Passing null means there are no default properties behind this map.
        super(null);
        if (appIdentifier == null || appIdentifier.isEmpty()) {
            appIdentifier = "_";
        }
        dataFile = new File(System.getProperty("user.home") + File.separator + appIdentifier + ".cfg");
        toStoreAtSetProperty = toStoreOnSetProperty;
        loadData();
    }

    public LocalAppDataUserProperties(String appIdentifier) {
        this(appIdentifier, true);
    }

    private void loadData() {
        // A missing file is not an error and simply starts with no entries.
        if (dataFile.exists()) {
            try (InputStream input = new FileInputStream(dataFile)) {
                load(input);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void storeData() {
        try (OutputStream output = new FileOutputStream(dataFile)) {
            store(output, null);
        } catch (IOException io) {
            io.printStackTrace();
        }
    }

    @Override
    public synchronized Object setProperty(String key, String value) {
        // The store runs after the value is set, so the saved file includes it.
        Object o = super.setProperty(key, value);
        if (toStoreAtSetProperty) {
            storeData();
        }
        return o;
    }
}
