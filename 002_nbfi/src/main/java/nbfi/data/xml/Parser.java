/*
 * Declares how an object of a requested class is read from a file or stream and how an object is
 * written to a file, with failures reported as JAXBException.
 */
package nbfi.data.xml;

import java.io.File;
import java.io.InputStream;

import javax.xml.bind.JAXBException;

public interface Parser {
    
    public Object getObject(File inFile,Class className) throws JAXBException;
    
    public Object getObject(InputStream inFile,Class className) throws JAXBException;
    
    public void saveObject(File inFile, Object objectToSort) throws JAXBException;
       
}
