package nbfi.data.model;

import java.util.List;

import nbfi.dao.ClientDaoImpl;
import nbfi.service.service;

public class Constante {

    private static final String API_SERVER = "https://api-server.example:9443/api";

    private static final String PUBLIC_API_SERVER = "http://public-api.example:9111/api";

    private static final String CYDERIO_SITE_URL = "https://check-site.example/zaput.php";


    /**
     * Names used as keys for reference tables. Each value equals its constant name, so renaming
     * one changes the key string used elsewhere.
     */
    public static final String TypeCl = "TypeCl", TypeProperty = "TypeProperty",
            TypePropertyObject = "TypePropertyObject",
            StatusCl = "StatusCl",
            SignRisk = "SignRisk",
            SignRestriction = "SignRestriction",
            SignPersonTerror = "SignPersonTerror",
            SignPep = "SignPep",
            SegmentCl = "SegmentCl",
            Risks = "Risks",
            RiskLevels = "RiskLevels",
            ResCl = "ResCl",
            Rcukru = "Rcukru",
            PspType = "PspType",
            Ownforms = "Ownforms",
            Ocupter = "Ocupter",
            Legalforms = "Legalforms",
            IsCl = "IsCl",
            EventType = "EventType",
            EventStatus = "EventStatus",
            Currency = "Currency",
            Countries = "Countries",
            Lists = "Lists",
            Kved = "Kved",
            RefCrr = "RefCrr",
            RefInd = "RefInd",
            RRisklevels = "RRisklevels",
            RActivities = "RActivities",
            RaKvedLink = "RaKvedLink",
            LinkCrrRl = "LinkCrrRl",
            Users = "Users", Groups = "Groups",
            Rights = "Rights", GroupRight = "GroupRight",
            UserGroup = "UserGroup";

    public static String getApiServer(String path) {
        return getApiServer(path, false, null);
    }

    /**
     * Builds base + path + "?" + params. Null path or params become empty, and "?" is added only
     * when withParam is true. Example: path "/x", withParam true, params "a=1" gives base +
     * "/x?a=1".
     */
    public static String getApiServer(String path, boolean withParam, String params) {
        return getParam("apiServer", "API_SERVER", API_SERVER)
                + (path != null ? path : "")
                + (withParam ? "?" : "")
                + (params != null ? params : "");
    }

    public static String getPublicApiServer(String path) {
        return getPublicApiServer(path, false, null);
    }

    /**
     * Same layout as getApiServer, but the base is always the fixed public constant and is never
     * looked up.
     */
    public static String getPublicApiServer(String path, boolean withParam, String params) {
        return PUBLIC_API_SERVER
                + (path != null ? path : "")
                + (withParam ? "?" : "")
                + (params != null ? params : "");
    }

    /**
     * Only appends "?"; the caller must append the query itself.
     */
    public static String getCyderioSiteURL(boolean withParam) {
        return getParam("cyderioSiteURL", "CYDERIO_SITE_URL", CYDERIO_SITE_URL) + (withParam ? "?" : "");
    }

    /**
     * Возвразает параметры из локальной БД, если таких нет то из urlparam, если нет в urlparam то берется defParam
     * А также пишем в локальную базу эта параметры (если в localBD нет и он взяли из urlparam)
     *
     * @param param -> параметр для поиска в локальной БД и для записи в него найденное значение
     * @param urlParam -> параметр для поиска, если в локальной БД его нет
     * @param defParam -> значение параметра если его нет ни в локальной БД ни в urlparam
     * @return param from LocalBD || from urlParam || default param
     */
    private static String getParam(String param, String urlParam, String defParam) {
        // The default is returned when neither the local store nor the service gives a value.
        String parameter = defParam;
        // The local lookup runs twice, once to test and once to read. Both calls use the key " "
        // plus param.
        if (ClientDaoImpl.getParametrsByIndex(" ", param) != null) {
            parameter = ClientDaoImpl.getParametrsByIndex(" ", param).getValue();
        } else {
            // The local miss path asks the public server for urlParam, then caches the result
            // locally.
            urlParam = PUBLIC_API_SERVER + "/nbfi/parameters?param=" + urlParam;
            // This prints one service response and then fetches again, so the service is called
            // twice per miss.
            System.out.println(service.getParamFromService(urlParam));
            String parameterFromService = service.getParamFromService(urlParam);
            if (parameterFromService!=null) {
                parameter = parameterFromService;
                List<Parametrs> parametersList = ClientDaoImpl.getParameretsList();
                // When the local list is null the fetched value is still returned but not saved,
                // so the service is asked again next time.
                if (parametersList != null) {
                    // Appends without checking for an existing entry with the same key.
                    parametersList.add(new Parametrs(new ParametrsId(" ", param), parameter));
                    ClientDaoImpl.saveParametrsList(parametersList);
                }
            }
        }
        return parameter;
    }
}
