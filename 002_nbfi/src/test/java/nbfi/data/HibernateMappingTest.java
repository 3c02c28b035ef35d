/*
 * Checks that the Hibernate mappings match the database schema by reading config.xml through JAXB
 * into XmlConfig and using it to set Hibernate's connection user, password (decrypted with
 * Crypto.Decrypt) and URL. It then sets hbm2ddl to validate, so building the SessionFactory
 * compares each mapped entity with the existing tables. Any mismatch or connection failure throws
 * and fails assertDoesNotThrow.
 */
package nbfi.data;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.io.File;

import javax.xml.bind.JAXBContext;

import nbfi.XmlConfig;

import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.junit.jupiter.api.Test;

/**
 * The mappings of hibernate.cfg.xml against the tables made by sql/nbfi.sql (local PostgreSQL,
 * database of ./config.xml).
 */
class HibernateMappingTest {

    @Test
    void mappingsValidateAgainstTheCreatedSchema() throws Exception {
        XmlConfig config = (XmlConfig) JAXBContext.newInstance(XmlConfig.class).createUnmarshaller()
                .unmarshal(new File("config.xml"));
        // the same configuration HibernateUtil builds, with Hibernate's schema check switched on
        Configuration cfg = new Configuration().configure();
        cfg.setProperty("hibernate.connection.username", config.getMasterUsersDB());
        cfg.setProperty("hibernate.connection.password", Crypto.Decrypt(config.getMasterPasswordDB()));
        cfg.setProperty("hibernate.connection.url", "jdbc:postgresql://" + config.getPathDB() + ":" + config.getPortDB() + "/"
                + config.getBaseDB() + (config.isSsl() ? "?ssl=true" : "?ssl=false"));
        cfg.setProperty("hibernate.hbm2ddl.auto", "validate");

        // The registry reads hibernate.cfg.xml again, so applySettings is needed to carry the
        // overridden credentials, URL and validate mode into the registry the factory is built
        // from.
        StandardServiceRegistryBuilder builder = new StandardServiceRegistryBuilder().configure()
                .applySettings(cfg.getProperties());

        assertDoesNotThrow(() -> {
            // Try-with-resources closes the factory and its connections even when building or
            // opening the session fails.
            try (SessionFactory factory = cfg.buildSessionFactory(builder.build())) {
                factory.openSession().close();
            }
        });
    }
}
