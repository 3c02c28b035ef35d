/*
 * Builds the single Hibernate SessionFactory that the program shares through a static field, in
 * one of two ways: from the login screen's settings or from the daemon's configuration. Both paths
 * load the standard Hibernate configuration and then override the user name, the decrypted
 * password and a PostgreSQL JDBC URL with SSL switched on or off. They build the factory from a
 * service registry carrying those properties. getSessionFactory returns whichever factory the last
 * successful init call built.
 */
package nbfi.data;

import nbfi.Daemon.DeamonService;
import nbfi.controllers.FXMLLoginController;

import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;

/**
 * Данный класс инициализирует фабрику сессий для активации процесса сохранения в БД
 */
public class HibernateUtil {
    /**
     * Null until an init method completes; a build that throws leaves the previous value in place.
     */
    private static SessionFactory sessionFactory;

    /**
     * Метод для инициализации фабрики сессий
     */
    public static void initSessionFactory() throws Exception {
        Configuration cfg = new Configuration().configure();
        cfg.setProperty("hibernate.connection.username", FXMLLoginController.getConfig().getMasterUsersDB());
        cfg.setProperty("hibernate.connection.password", Crypto.Decrypt(FXMLLoginController.getConfig().getMasterPasswordDB()));
        cfg.setProperty("hibernate.connection.url", "jdbc:postgresql://" + FXMLLoginController.getPathDb() + ":" + FXMLLoginController.getPortDb() + "/" +
                FXMLLoginController.getConfig().getBaseDB() + (FXMLLoginController.getConfig().isSsl() ? "?ssl=true" : "?ssl=false"));

        // applySettings copies the overridden properties into the registry, so the credentials and
        // URL set above reach the built factory.
        StandardServiceRegistryBuilder builder = new StandardServiceRegistryBuilder().configure()
                .applySettings(cfg.getProperties());
        sessionFactory = cfg.buildSessionFactory(builder.build());
    }

    /**
     * Метод для инициализации фабрики сессий для демона
     */
    public static void initSessionFactoryForDaemon() throws Exception {
        Configuration cfg = new Configuration().configure();
        cfg.setProperty("hibernate.connection.username", DeamonService.getConfig().getMasterUsersDB());
        cfg.setProperty("hibernate.connection.password", Crypto.Decrypt(DeamonService.getConfig().getMasterPasswordDB()));
        cfg.setProperty("hibernate.connection.url", "jdbc:postgresql://" + DeamonService.getConfig().getPathDB() + ":" + DeamonService.getConfig().getPortDB() + "/" +
                DeamonService.getConfig().getBaseDB() + (DeamonService.getConfig().isSsl() ? "?ssl=true" : "?ssl=false"));


        StandardServiceRegistryBuilder builder = new StandardServiceRegistryBuilder().configure()
                .applySettings(cfg.getProperties());
        sessionFactory = cfg.buildSessionFactory(builder.build());
    }

    /**
     * Метод для получения инициализированной фабрики сессий
     */
    public static SessionFactory getSessionFactory() {
        // Returns null if neither init method has run yet.
        return sessionFactory;
    }
}
