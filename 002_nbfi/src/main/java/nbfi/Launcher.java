package nbfi;

import javafx.application.Platform;

/**
 * Main-Class of the jar: JavaFX on the class path cannot launch an Application subclass named as
 * Main-Class, and the console mode runs javafx.concurrent Tasks that need the toolkit running.
 */
public class Launcher {

    public static void main(String[] args) {
        if (args.length > 0) { // режим Console: GUI-режим запускає toolkit сам
            Platform.startup(() -> {});
        }
        // Platform.startup throws if the toolkit is already running, so it is called only for the
        // console mode before Nbfi.main.
        Nbfi.main(args);
    }
}
