/*
 * Runs the program without a window. It loads settings from the arguments and performs the import,
 * check-list and export steps picked by the first argument. It then writes a logout event to the
 * monitor log and ends the JVM with status 0, whatever the steps returned.
 */
package nbfi;

import java.sql.Timestamp;
import java.time.Instant;

import nbfi.Daemon.DeamonService;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Monitor;

/**
 * NBFI класс для работы в режиме Console приложения
 *
 */
public class NbfiConsole {

    /**
     * Запуск режима Console
     *
     * @see DeamonService
     * @param args
     */
    public void Start(String[] args) {
        // With an empty argument array the method returns at once and does nothing.
        if (args.length > 0) {
            // сначала инициализируем и проверяем настройки
            DeamonService.Initialize(args);
            if (DeamonService.getConnect()) {
                // Matching on the first argument is exact and case-sensitive. An unknown code such
                // as "x" runs no step but still reaches the logout record.
                switch (args[0]) {
                    case "S": new DeamonService().Service(); break;
                    case "I": DeamonService.ClientImport(); break;
                    case "C": new DeamonService().RunCheckList(null,false); break;
                    case "E": DeamonService.Export(); break;
                    case "ICE":
                    case "IEC":
                    case "CEI":
                    case "CIE":
                    case "EIC":
                    case "ECI":
                        // Every order of the three letters runs the same chain: import, then check
                        // list, then export. Each step runs only if the step before it returned
                        // true.
                        if (DeamonService.ClientImport())
                            if (new DeamonService().RunCheckList(null,false))
                                DeamonService.Export();
                    break;
                    case "IC":
                    case "CI":
                        if (DeamonService.ClientImport())
                            new DeamonService().RunCheckList(null,false);
                    break;
                    case "CE":
                    case "EC":
                        if (new DeamonService().RunCheckList(null, false))
                            DeamonService.Export();
                    break;
                    case "IE":
                    case "EI":
                        // Unlike the chains above, export here runs even when import returns
                        // false.
                        DeamonService.ClientImport();
                        DeamonService.Export();
                    break;
                }
            }
            new Monitor(ClientDaoImpl.getEventTypeByIndex("LOGOUT"),
                    ClientDaoImpl.getEventStatusByIndex("SUCCEEDED"), (short) 100,
                    Timestamp.from(Instant.now()), Timestamp.from(Instant.now()),
                    String.format("Користувач %s залишив систему (без GUI).", 
                    DeamonService.getConfig().getUserDB()),
                    DeamonService.getConfig().getUserDB()).Save();
            System.exit(0); // останавливаем и выходим
        }
    }
}
