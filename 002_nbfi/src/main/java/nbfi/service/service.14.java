package nbfi.service;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import nbfi.XmlConfig;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.Risks.Risks;
import nbfi.data.model.Actual;
import nbfi.data.model.Constante;
import nbfi.data.model.Countries;
import nbfi.data.model.Currency;
import nbfi.data.model.EventStatus;
import nbfi.data.model.EventType;
import nbfi.data.model.GroupRight;
import nbfi.data.model.Groups;
import nbfi.data.model.IsCl;
import nbfi.data.model.Kved;
import nbfi.data.model.Legalforms;
import nbfi.data.model.LinkCrrRl;
import nbfi.data.model.Lists;
import nbfi.data.model.Ocupter;
import nbfi.data.model.Ownforms;
import nbfi.data.model.Parametrs;
import nbfi.data.model.ParametrsId;
import nbfi.data.model.PspType;
import nbfi.data.model.RActivities;
import nbfi.data.model.RRisklevels;
import nbfi.data.model.RaKvedLink;
import nbfi.data.model.Rcukru;
import nbfi.data.model.RefCrr;
import nbfi.data.model.RefIndicators;
import nbfi.data.model.ResCl;
import nbfi.data.model.Rights;
import nbfi.data.model.RiskLevels;
import nbfi.data.model.SegmentCl;
import nbfi.data.model.SignPep;
import nbfi.data.model.SignPersonTerror;
import nbfi.data.model.SignRestriction;
import nbfi.data.model.SignRisk;
import nbfi.data.model.StatusCl;
import nbfi.data.model.TypeCl;
import nbfi.data.model.TypeProperty;
import nbfi.data.model.TypePropertyObject;
import nbfi.data.model.UserGroup;
import nbfi.data.model.Users;

public class service {

    private static XmlConfig config;
    private static String directoriesApi;

    /**
     * Mutates all three arrays in place and walks only itemsSource.length entries, so items and
     * itemsAuto must be at least that long. The reference list is scanned again for each index.
     */
    private static void setAutoValuesToManual(char[] items, char[] itemsAuto, char[] itemsSource) {

        for (int i=0; i < itemsSource.length; i++) {

            int idx = i + 1;
            // Index i maps to criterion number i + 1, so items[0] pairs with the RefCrr row whose
            // numcrr is 1. Example: i = 2 checks numcrr 3.
            if (itemsSource[i] != '1' && ClientDaoImpl.getRefCrrList().stream().anyMatch(e -> e.getNumcrr()!=null && e.getNumcrr().shortValue() == idx && e.getSourcecalc().shortValue() == 1)) {
                items[i] = itemsAuto[i];
                itemsSource[i] = '2';
            } else if (itemsSource[i] == '2' && ClientDaoImpl.getRefCrrList().stream().anyMatch(e -> e.getNumcrr()!=null && e.getNumcrr().shortValue() == idx && e.getSourcecalc().shortValue() == 0)) {
                items[i] = '1';
                itemsSource[i] = '0';
            }
        }

    }

    /**
     * Downloads one directory as a JSON list of className and hands it to updateDirectories.
     * Before saving, the local ids of matching stored rows are copied onto the incoming rows, so a
     * row equal to a stored one keeps that stored id and any other row gets a null id.
     */
    private static <T> void getDirectoriesbyApi(String directory, String dirName, Class<T> className) {

        ObjectMapper objectMapper = new ObjectMapper();

        try {

            JavaType type = objectMapper.getTypeFactory().constructParametricType(List.class, className);
            List<T> data = objectMapper.readValue(service.sendRequestAndGetRespond(config, directoriesApi + directory, null, false), type);
            if (directory.equalsIgnoreCase("users")) {
                List<Users> users = ClientDaoImpl.getUsers();
                data.stream().forEach(e1 -> {
                    // Matching relies on the model's equals. Stored passwords are copied onto
                    // matched users, so the incoming data never replaces a local password.
                    Users user = users.stream().filter(p -> p.equals((Users) e1)).findAny().orElse(null);
                    ((Users) e1).setIduser(user != null ? user.getIduser() : null);
                    if (user != null)
                        ((Users) e1).setPassword(user.getPassword());
                });
            }
            if (directory.equalsIgnoreCase("groups")) {
                List<Groups> groups = ClientDaoImpl.getGroups();
                data.stream().forEach(e1 -> {
                    Groups group = groups.stream().filter(p -> p.equals((Groups) e1)).findAny().orElse(null);
                    ((Groups) e1).setIdgroup(group != null ? group.getIdgroup() : null);
                });
            }
            if (directory.equalsIgnoreCase("rights")) {
                List<Rights> rights = ClientDaoImpl.getRights();
                data.stream().forEach(e1 -> {
                    Rights right = rights.stream().filter(p -> p.equals((Rights) e1)).findAny().orElse(null);
                    ((Rights) e1).setIdright(right != null ? right.getIdright() : null);
                });
            }
            if (directory.equalsIgnoreCase("GroupRight")) {
                data.stream().forEach(e1 -> {
                    ((GroupRight) e1).getRights().setIdright(null);
                    ((GroupRight) e1).getGroups().setIdgroup(null);
                    List<Rights> rights = ClientDaoImpl.getRights();
                    List<Groups> groups = ClientDaoImpl.getGroups();
                    Groups group = groups.stream().filter(p -> p.equals(((GroupRight) e1).getGroups())).findAny().orElse(null);
                    ((GroupRight) e1).getGroups().setIdgroup(group != null ? group.getIdgroup() : null);
                    Rights right = rights.stream().filter(p -> p.equals(((GroupRight) e1).getRights())).findAny().orElse(null);
                    ((GroupRight) e1).getRights().setIdright(right != null ? right.getIdright() : null);
                    // The link id is resolved from the local group and right found above. Either
                    // of them may be null when no local match exists.
                    GroupRight gr = ClientDaoImpl.getGroupRights(group, right);
                    ((GroupRight) e1).setId(gr != null ? gr.getId() : null);
                });
            }
            if (directory.equalsIgnoreCase("UserGroup")) {
                data.stream().forEach(e1 -> {
                    ((UserGroup) e1).getIduser().setIduser(null);
                    ((UserGroup) e1).getGroups().setIdgroup(null);
                    List<Users> users = ClientDaoImpl.getUsers();
                    List<Groups> groups = ClientDaoImpl.getGroups();
                    Groups group = groups.stream().filter(p -> p.equals(((UserGroup) e1).getGroups())).findAny().orElse(null);
                    ((UserGroup) e1).getGroups().setIdgroup(group != null ? group.getIdgroup() : null);
                    Users user = users.stream().filter(p -> p.equals(((UserGroup) e1).getIduser())).findAny().orElse(null);
                    ((UserGroup) e1).getIduser().setIduser(user != null ? user.getIduser() : null);
                    if (user != null)
                        ((UserGroup) e1).getIduser().setPassword(user.getPassword());
                    UserGroup gu = ClientDaoImpl.getGroupUsers(group, user);
                    ((UserGroup) e1).setId(gu != null ? gu.getId() : null);
                });
            }
            if (directory.equalsIgnoreCase("RActivities")) {
                List<RActivities> ras = ClientDaoImpl.getRActivities();
                data.stream().forEach(e1 -> {
                    RActivities ra = ras.stream().filter(p -> p.equals((RActivities) e1)).findAny().orElse(null);
                    ((RActivities) e1).setIdra(ra != null ? ra.getIdra() : null);
                });
            }
            if (directory.equalsIgnoreCase("RaKvedLink")) {
                data.stream().forEach(e1 -> {
                    ((RaKvedLink) e1).getIdkved().setIdrec(null);
                    ((RaKvedLink) e1).getRActivities().setIdra(null);
                    List<Kved> kveds = ClientDaoImpl.getKveds();
                    List<RActivities> ras = ClientDaoImpl.getRActivities();
                    Kved kved = kveds.stream().filter(p -> p.equals(((RaKvedLink) e1).getIdkved())).findAny().orElse(null);
                    ((RaKvedLink) e1).getIdkved().setIdrec(kved != null ? kved.getIdrec() : null);
                    RActivities ra = ras.stream().filter(p -> p.equals(((RaKvedLink) e1).getRActivities())).findAny().orElse(null);
                    ((RaKvedLink) e1).getRActivities().setIdra(ra != null ? ra.getIdra() : null);
                    List<RaKvedLink> rks = ClientDaoImpl.getRaKvedLink();
                    RaKvedLink rk = rks.stream().filter(p -> p.equals((RaKvedLink) e1)).findAny().orElse(null);
                    ((RaKvedLink) e1).setIdlink(rk != null ? rk.getIdlink() : null);
                });
            }
            // An empty or null download saves nothing, yet the success message is still logged.
            if (data != null && !data.isEmpty())
                ClientDaoImpl.updateDirectories(data);
            Log.toLog(Log.MessageType.INFO, "Довідник '" + dirName + "' успішно поновлено. ");
        } catch (Exception e) {
            Log.toLog(Log.MessageType.ERROR, "Помилка збереження оновлення довідника '" + dirName + "'. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Imports the reference directories only when the service reports a change date different from
     * the one stored under the "actualDirectories" parameter. If no date is stored or it cannot be
     * parsed, every directory is loaded.
     */
    public static void importDirectories() {

        ObjectMapper objectMapper = new ObjectMapper();

        Actual actual = null;
        Timestamp actualDirectoriesDate = null;

        // Called for its side effect before getParametrsByIndex is used below.
        ClientDaoImpl.getParametrs(null);

        try {
            actual = objectMapper.readValue(service.sendRequestAndGetRespond(config, directoriesApi + "Actual", null, false), Actual.class);
            Parametrs actualDirectoriesDateParam = ClientDaoImpl.getParametrsByIndex(" ", "actualDirectories");
            // A missing or malformed stored date is ignored and leaves actualDirectoriesDate null,
            // which forces a full import.
            try {
                actualDirectoriesDate = Timestamp.valueOf(actualDirectoriesDateParam.getValue());
            } catch (Exception ee) {
            }
            // A missing Actual response or change date means there is nothing to compare, so the
            // import is skipped.
            if (actual == null || actual.getChangedDate() == null || (actualDirectoriesDate != null && actual.getChangedDate().equals(actualDirectoriesDate)))
                return;
        } catch (Exception e) {
            Log.toLog(Log.MessageType.ERROR, "Помилка доступу до публічного сервісу CheckLists.\n" + e);
            return;
        }

        System.out.println("Імпорт довідників");

        // Directory names are matched without regard to case: both the changed list and each
        // constant are upper-cased. The names are separated by ';'.
        Set<String> lists = new HashSet<>(Arrays.asList(actual.getChangedDirectories().toUpperCase().split(";")));

        // Типи клієнтів
        if (actualDirectoriesDate == null || lists.contains(Constante.TypeCl.toUpperCase())) {
            getDirectoriesbyApi(Constante.TypeCl, "Тип клієнта", TypeCl.class);
        }
        // Типи об'єктів
        if (actualDirectoriesDate == null || lists.contains(Constante.TypeProperty.toUpperCase())) {
            getDirectoriesbyApi(Constante.TypeProperty, "Тип обєктів", TypeProperty.class);
        }
        // Об'єкти
        if (actualDirectoriesDate == null || lists.contains(Constante.TypePropertyObject.toUpperCase())) {
            getDirectoriesbyApi(Constante.TypePropertyObject, "Обєкти", TypePropertyObject.class);
        }
        // Статуси клієнта
        if (actualDirectoriesDate == null || lists.contains(Constante.StatusCl.toUpperCase())) {
            getDirectoriesbyApi(Constante.StatusCl, "Статус клієнта", StatusCl.class);
        }
        // Тип ризику
        if (actualDirectoriesDate == null || lists.contains(Constante.SignRisk.toUpperCase())) {
            getDirectoriesbyApi(Constante.SignRisk, "Тип ризику", SignRisk.class);
        }
        // Санкції
        if (actualDirectoriesDate == null || lists.contains(Constante.SignRestriction.toUpperCase())) {
            getDirectoriesbyApi(Constante.SignRestriction, "Санкції", SignRestriction.class);
        }
        // Тероризм
        if (actualDirectoriesDate == null || lists.contains(Constante.SignPersonTerror.toUpperCase())) {
            getDirectoriesbyApi(Constante.SignPersonTerror, "Тероризм", SignPersonTerror.class);
        }
        // ПЕПи
        if (actualDirectoriesDate == null || lists.contains(Constante.SignPep.toUpperCase())) {
            getDirectoriesbyApi(Constante.SignPep, "ПЕПи", SignPep.class);
        }
        // Сегменти
        if (actualDirectoriesDate == null || lists.contains(Constante.SegmentCl.toUpperCase())) {
            getDirectoriesbyApi(Constante.SegmentCl, "Сегменти", SegmentCl.class);
        }
        // Ризики
        if (actualDirectoriesDate == null || lists.contains(Constante.Risks.toUpperCase())) {
            getDirectoriesbyApi(Constante.Risks, "Ризики", Risks.class);
        }
        // Рівні ризику
        if (actualDirectoriesDate == null || lists.contains(Constante.RiskLevels.toUpperCase())) {
            getDirectoriesbyApi(Constante.RiskLevels, "Рівні ризику", RiskLevels.class);
        }
        // Резидентність клієнта
        if (actualDirectoriesDate == null || lists.contains(Constante.ResCl.toUpperCase())) {
            getDirectoriesbyApi(Constante.ResCl, "Резедентність клієнта", ResCl.class);
        }
        // Список банків
        if (actualDirectoriesDate == null || lists.contains(Constante.Rcukru.toUpperCase())) {
            getDirectoriesbyApi(Constante.Rcukru, "Банки", Rcukru.class);
        }
        // Список типів документа
        if (actualDirectoriesDate == null || lists.contains(Constante.PspType.toUpperCase())) {
            getDirectoriesbyApi(Constante.PspType, "Тип документа", PspType.class);
        }
        // Список форм власності
        if (actualDirectoriesDate == null || lists.contains(Constante.Ownforms.toUpperCase())) {
            getDirectoriesbyApi(Constante.Ownforms, "Тип власності", Ownforms.class);
        }
        // Список окупованих територій
        if (actualDirectoriesDate == null || lists.contains(Constante.Ocupter.toUpperCase())) {
            getDirectoriesbyApi(Constante.Ocupter, "Окуповані території", Ocupter.class);
        }
        // Типы форм господарювання
        if (actualDirectoriesDate == null || lists.contains(Constante.Legalforms.toUpperCase())) {
            getDirectoriesbyApi(Constante.Legalforms, "Тип підприємств", Legalforms.class);
        }
        // Клієнт чи бізнес-партнер
        if (actualDirectoriesDate == null || lists.contains(Constante.IsCl.toUpperCase())) {
            getDirectoriesbyApi(Constante.IsCl, "клієнта/БП", IsCl.class);
        }
        // Типы событий
        if (actualDirectoriesDate == null || lists.contains(Constante.EventType.toUpperCase())) {
            getDirectoriesbyApi(Constante.EventType, "Типи подій", EventType.class);
        }
        // Статусы событий
        if (actualDirectoriesDate == null || lists.contains(Constante.EventStatus.toUpperCase())) {
            getDirectoriesbyApi(Constante.EventStatus, "Статуси подій", EventStatus.class);
        }
        // Валюты
        if (actualDirectoriesDate == null || lists.contains(Constante.Currency.toUpperCase())) {
            getDirectoriesbyApi(Constante.Currency, "Валюта", Currency.class);
        }
        // Страны
        if (actualDirectoriesDate == null || lists.contains(Constante.Countries.toUpperCase())) {
            getDirectoriesbyApi(Constante.Countries, "Країни", Countries.class);
        }
        // Списки CheckLists
        if (actualDirectoriesDate == null || lists.contains(Constante.Lists.toUpperCase())) {
            getDirectoriesbyApi(Constante.Lists, "Списки CheckLists", Lists.class);
        }
        // КВЭДы
        if (actualDirectoriesDate == null || lists.contains(Constante.Kved.toUpperCase())) {
            // Kved and RActivities are imported before RaKvedLink, and Users, Groups and Rights
            // before the link tables, because the link import resolves ids against rows already
            // stored. Keep this order when adding entries.
            getDirectoriesbyApi(Constante.Kved, "КВЕДи", Kved.class);
        }
        // Критерии риска
        if (actualDirectoriesDate == null || lists.contains(Constante.RefCrr.toUpperCase())) {
            getDirectoriesbyApi(Constante.RefCrr, "Критерії ризику", RefCrr.class);
        }
        // Индикаторы подозрительности
        if (actualDirectoriesDate == null || lists.contains(Constante.RefInd.toUpperCase())) {
            getDirectoriesbyApi(Constante.RefInd, "Індикатори підозрілості", RefIndicators.class);
        }
        // Список уровней риска
        if (actualDirectoriesDate == null || lists.contains(Constante.RRisklevels.toUpperCase())) {
            getDirectoriesbyApi(Constante.RRisklevels, "Рівні ризику", RRisklevels.class);
        }
        // Список групп риска
        if (actualDirectoriesDate == null || lists.contains(Constante.RActivities.toUpperCase())) {
            getDirectoriesbyApi(Constante.RActivities, "Групи  ризиковості Кведів", RActivities.class);
        }
        // Связи КВЭДов с группами риска
        if (actualDirectoriesDate == null || lists.contains(Constante.RaKvedLink.toUpperCase())) {
            getDirectoriesbyApi(Constante.RaKvedLink, "Кведи, що входять групу ризиковості", RaKvedLink.class);
        }
        // Критерии шкалы
        if (actualDirectoriesDate == null || lists.contains(Constante.LinkCrrRl.toUpperCase())) {
            getDirectoriesbyApi(Constante.LinkCrrRl, "Шкала балів для критеріїв ризику взалежності від рівня ризику", LinkCrrRl.class);
        }
        // Пользователи
        if (actualDirectoriesDate == null || lists.contains(Constante.Users.toUpperCase())) {
            getDirectoriesbyApi(Constante.Users, "Користувачі", Users.class);
        }
        // Группы
        if (actualDirectoriesDate == null || lists.contains(Constante.Groups.toUpperCase())) {
            getDirectoriesbyApi(Constante.Groups, "Групи", Groups.class);
        }
        // Права
        if (actualDirectoriesDate == null || lists.contains(Constante.Rights.toUpperCase())) {
            getDirectoriesbyApi(Constante.Rights, "Права", Rights.class);
        }
        // Группы-Права
        if (actualDirectoriesDate == null || lists.contains(Constante.GroupRight.toUpperCase())) {
            getDirectoriesbyApi(Constante.GroupRight, "Групи-Права", GroupRight.class);
        }
        // Пользователи-Группы
        if (actualDirectoriesDate == null || lists.contains(Constante.UserGroup.toUpperCase())) {
            getDirectoriesbyApi(Constante.UserGroup, "Користувачі-Групи", UserGroup.class);
        }

        // The change date is stored even if some directory imports failed above, so a failed
        // directory is not retried until the service reports a newer change.
        List<Parametrs> parameretsList = ClientDaoImpl.getParameretsList();
        String actualDateStr = actual.getChangedDate().toString();
        // On the first import the parameter row is added. Otherwise the existing row, keyed by
        // user " " and "actualDirectories", is updated in place.
        if (actualDirectoriesDate == null)
            parameretsList.add(new Parametrs(new ParametrsId(" ", "actualDirectories"), actualDateStr));
        else
            parameretsList.stream()
                    .filter(e -> e.getId().getIduser().equals(" ") && e.getId().getParam().equals("actualDirectories"))
                    .forEach(e -> e.setValue(actualDateStr));
        ClientDaoImpl.saveParametrsList(parameretsList);

        // These lookups run after saving so the reference data derived from the directories is
        // loaded again from the updated tables.
        ClientDaoImpl.getRiskCriteriaTemplate();
        ClientDaoImpl.getRefIndicatorsList();
        ClientDaoImpl.getDirectories();
    }

}
