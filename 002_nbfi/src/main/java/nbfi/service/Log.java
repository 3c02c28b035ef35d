/*
 * Builds one shared java.util.logging logger when the class loads and lets callers log with a
 * three-value message type instead of JUL levels. The static block first loads the logging
 * configuration from a classpath resource, then gets the logger and attaches a console handler to
 * it. toLog maps each message type to a level and writes through that logger.
 */
package nbfi.service;

import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import nbfi.Daemon.DeamonService;
import nbfi.Nbfi;

import org.openide.util.Exceptions;

public class Log {
    public enum MessageType{
        INFO,
        WARNING,
        ERROR
    }
      private  static  final Handler CONSOLE_HANDLER;
    private static  final Logger LOGGER;
    
    static{
        
		try {
			// A read failure is only printed, so class loading still completes and the logger is
			// created.
			LogManager.getLogManager().readConfiguration(Nbfi.class.getResourceAsStream("/logging.properties"));
		} catch (IOException | SecurityException ex) {
			Exceptions.printStackTrace(ex);
		}
		LOGGER = Logger.getLogger(DeamonService.class.getName());


        CONSOLE_HANDLER = new ConsoleHandler();
        // The handler is attached after readConfiguration, whose reset of the log manager would
        // otherwise drop it.
        LOGGER.addHandler(CONSOLE_HANDLER);
    }
    
    
    public static  void toLog(MessageType logMessageType,String logMessage){
  
    // INFO is the default, so the INFO case falls through to it; WARNING and ERROR override it,
    // with ERROR mapped to SEVERE.
    Level logLevel=Level.INFO;
    switch(logMessageType){
        case WARNING:
             logLevel=Level.WARNING;
             break;
        case ERROR:
             logLevel=Level.SEVERE;
             break;
        case INFO:
    }
    LOGGER.log(logLevel, logMessage);
    
}

    /**
     * @return the CONSOLE_HANDLER
     */
    public static Handler getCONSOLE_HANDLER() {
        return CONSOLE_HANDLER;
    }

    /**
     * @return the LOGGER
     */
    public static Logger getLOGGER() {
        return LOGGER;
    }
    
}
