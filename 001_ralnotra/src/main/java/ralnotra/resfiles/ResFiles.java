/*
 * Loads classpath resources relative to this class's package and returns them as URLs, images,
 * streams, text or copies on disk. Most methods lower-case the name and check it with isResource
 * first. On a miss they print a FileNotFoundException stack trace and return null or an empty
 * string rather than throw; saveResourceToFile returns false instead. getStringFromFile and
 * saveResourceToFile both read through getInputStream.
 */
package ralnotra.resfiles;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.ImageIcon;

public class ResFiles
{
	private static void onException(Exception e) {e.printStackTrace();}
	
	public static URL getResource(String nameResource)
	{return ResFiles.class.getResource(nameResource);}
	
	public static boolean isResource(String nameResource)
	{
		// Because of lower-casing, a resource stored with capitals in its path is reported absent.
		// A relative name resolves against this class's package, and a name starting with '/'
		// resolves against the classpath root.
		nameResource = nameResource.toLowerCase();
		
		URL url = null;
		try {url = ResFiles.class.getResource(nameResource);} catch(Exception e){onException(e);return false;}
		if (url == null) return false;
		url = null;
		return true;
	}

	public static Image getImage(String nameImage)
	{
		nameImage = nameImage.toLowerCase();
		
		if (!isResource(nameImage))
		{
			// The exception is thrown and caught at once only to log its stack trace; the caller
			// simply receives null.
			try {throw new FileNotFoundException("Source not found: " + nameImage);}
			catch(FileNotFoundException e) {onException(e); return null;}
		}
		Toolkit kit = Toolkit.getDefaultToolkit();
		return kit.getImage(ResFiles.class.getResource(nameImage));
	}

	public static ImageIcon getImageIcon(String nameImage)
	{
		nameImage = nameImage.toLowerCase();
		return new ImageIcon(getImage(nameImage));
	}

	public static InputStream getInputStream(String nameResource)
	throws IOException
	{
		nameResource = nameResource.toLowerCase();
		if (!isResource(nameResource))
		{
			try {throw new FileNotFoundException("Source not found: " + nameResource);}
			catch(FileNotFoundException e) {onException(e); return null;}
		}
		return ResFiles.class.getResourceAsStream(nameResource);
	}

	public static String getStringFromFile(String nameFile)
	{
		nameFile = nameFile.toLowerCase();
		String result = "";
		if (!isResource(nameFile))
		{
			try {throw new FileNotFoundException("Source not found: " + nameFile);}
			catch(FileNotFoundException e) {onException(e); return result;}
		}
		
		try
		{
			// Decodes as UTF-8 and appends the platform line separator after every line, so the
			// result ends with a separator even when the file did not. An empty resource gives an
			// empty string.
			BufferedReader is = new BufferedReader(new InputStreamReader(getInputStream(nameFile), "UTF-8"));
			String line;
			while((line = is.readLine()) != null) result += line + System.getProperty("line.separator");

			is.close();
		}
		catch(IOException e) {onException(e);}
		
		return result;
	}
	
	public static boolean saveResourceToFile(String nameResource, String nameFile) 
	{
		// Returns false without logging when the resource is absent; otherwise the target file is
		// created or overwritten.
		if (!isResource(nameResource))
		{return false;}
		try {
			File f = new File(nameFile);
			
			InputStream inputStream = getInputStream(nameResource);
	        OutputStream out = new FileOutputStream(f);
	        byte buf[] = new byte[1024];
	        int len;
	        // Copies in 1024-byte chunks until read returns -1 at end of stream.
	        while ((len = inputStream.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
	        out.close();
	        inputStream.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	        return false;
	    }        
		return true;
	}
}
