/*
 * Starts the program packaged in nbfi.dat once it matches the release the update server reports.
 * main first runs CheckNewVersion, which reads the installed product, branch and version from the
 * jar manifest and asks Updates for the current release. If the versions differ, it has Updates
 * download and unpack that release, copies the unpacked files over the working directory and
 * rereads the manifest. The static fields carry this state between the steps. The program is
 * launched in a separate java process when no update info came back, or when the version matches
 * and the jar's MD5 equals the published one.
 */
package ua.com.cyderio.nbfiloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

public class NBFILoader {
	/**
	 * Working directory; updated files are copied here.
	 */
	private static final String APP_DIR = "." + File.separator;
    /**
     * Starting values used in the server query when the manifest cannot be read; ReadManifest
     * overwrites them from the manifest.
     */
    private static String version = "0.0";
    private static String branch = "CHECKLISTS";
    private static String product = "NBFI";
    /**
     * Program archive, relative to the working directory, opened as a jar despite its extension.
     */
    private static final String JAR = "nbfi.dat";
    /**
     * Last answer from the update server, or null if the request or parsing failed; set by
     * CheckNewVersion before main and VerifyMainJar read it.
     */
    private static NbfiVersion nbfiVersion;

    public static void main(String[] args) throws IOException {
        // Arguments are forwarded as one string with a space before each, so {"-a","b"} becomes "
        // -a b".
        String arg = "";
        for (String a : args) {
            arg = arg + " " + a;
        }
        
        CheckNewVersion();
        
        // Without update info the program is started as is; otherwise version and checksum must match
        if (nbfiVersion != null && (nbfiVersion == null || !nbfiVersion.getVersion().equals(version) || !VerifyMainJar())) {
            System.out.println("Запускний файл відрізняється від еталонного.");
        } else {
            System.out.println("Запускаю програму.");
            // The child process is started and not waited for, and its output is not read here.
            Runtime.getRuntime().exec(String.format("java -jar %s %s",JAR, arg));
        }
    }
    
    /**
     * Hashes the program jar and compares it with the jarmd5 value from the server; a missing or
     * unreadable jar gives false.
     */
    private static boolean VerifyMainJar(){
          try (FileInputStream file = new FileInputStream(new File(JAR))) {
               return Updates.VerifyingMD5(file, nbfiVersion != null ? nbfiVersion.getJarmd5() : "");
          } catch (FileNotFoundException ex) {
               System.out.println(ex);
          } catch (IOException ex) {
               System.out.println(ex);
          }
          return false;
    }
	
	/**
	 * Replaces version, branch and product with the manifest's implementation version, vendor and
	 * title; on an I/O error the previous values stay.
	 */
	private static void ReadManifest(){
		  try (FileInputStream file = new FileInputStream(new File(JAR))) {
              JarInputStream jarStream = new JarInputStream(file);            
              Manifest mf = jarStream.getManifest();
              version = mf.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);  
              branch = mf.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VENDOR);  
              product = mf.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_TITLE);  
              System.out.printf("В системi встановлено %s %s (v. %s)\n", product, branch, version);
        } catch (FileNotFoundException ex) {
            System.out.println(ex);
        } catch (IOException ex) {
            System.out.println(ex);
        }
	}
    
    private static void CheckNewVersion(){
    	// Reading first makes the server query use the installed product and branch.
    	ReadManifest();
        nbfiVersion = Updates.CheckUpdates(product, branch);
        // Any difference in the version string triggers the update, not only a newer one.
        if(nbfiVersion != null && !nbfiVersion.getVersion().equals(version)){
            System.out.printf("Вcтановлена версiя %s. Актуальна версiя %s\n", version, nbfiVersion.getVersion());  
            Updates.getNewVersion(nbfiVersion);
            
            // Drop the trailing separator of the unpacked version directory
            String source = Updates.getVersionDirectory();
            // The version directory always ends with a separator, e.g. "./updates/v2/" becomes
            // "./updates/v2", so copyDirectory's prefix cut leaves paths such as "/lib/a.jar" for
            // the destination.
            source = source.substring(0, source.length() - 1);
            try {
            	copyDirectory(source, APP_DIR);
            } catch (IOException ex) {
            	System.out.println(ex);
            }
        }
        // Reread so that version reflects the copied jar before main compares it with the
        // server's.
        ReadManifest();      
    }
    
    private static void copyDirectory(String sourceDirectoryLocation, String destinationDirectoryLocation)
    		  throws IOException {
    		    // Files.walk visits each directory before its contents, so parents exist before
    		    // files are copied into them. The source root maps to the destination itself, and
    		    // existing destination directories are skipped. Everything else is copied,
    		    // replacing existing files and creating empty directories where needed.
    		    Files.walk(Paths.get(sourceDirectoryLocation))
    		      .forEach(source -> {
    		          Path destination = Paths.get(destinationDirectoryLocation, source.toString()
    		            .substring(sourceDirectoryLocation.length()));
    		          if(!destination.toFile().exists() || !destination.toFile().isDirectory()){
			              try {
			                  Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
			              } catch (IOException e) {
			            	  System.out.printf("Файл - %s \n%s\n",source, e);
			              }
    		          }
    		      });
    		}
}
