package com.ralralia.amc.config;

import java.util.Properties;

import javax.sql.DataSource;

import com.zaxxer.hikari.HikariDataSource;

import org.hibernate.SessionFactory;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.orm.hibernate5.support.OpenSessionInViewFilter;

/**
 * The relational store that the application leaves to the program: the DataSource of the
 * spring.datasource settings, the Hibernate SessionFactory over the entities of com.ralralia.amc
 * (schema.sql first, then the schema kept up to date from them), the transaction manager of @Transactional,
 * and one Hibernate session per web request, which the code is written for: entities that one call loads
 * stay attached, the next transactional call writes their changes, and actions may call the DAOs.
 */
@Configuration
public class HibernateConfig {

	@Bean
	public DataSource dataSource(Environment env) {
		HikariDataSource dataSource = DataSourceBuilder.create().type(HikariDataSource.class).url(env.getProperty("spring.datasource.url"))
				.username(env.getProperty("spring.datasource.username")).password(env.getProperty("spring.datasource.password"))
				.driverClassName(env.getProperty("spring.datasource.driver-class-name")).build();
		dataSource.setConnectionInitSql(env.getProperty("spring.datasource.connection-init-sql"));
		return dataSource;
	}

	@Bean
	public LocalSessionFactoryBean sessionFactory(DataSource dataSource, Environment env) {
		new ResourceDatabasePopulator(new ClassPathResource("schema.sql")).execute(dataSource);
		LocalSessionFactoryBean factory = new LocalSessionFactoryBean();
		factory.setDataSource(dataSource);
		factory.setPackagesToScan("com.ralralia.amc");
		Properties properties = new Properties();
		properties.setProperty("hibernate.dialect", env.getProperty("hibernate.dialect"));
		properties.setProperty("hibernate.hbm2ddl.auto", env.getProperty("hibernate.hbm2ddl.auto"));
		properties.setProperty("hibernate.show_sql", env.getProperty("hibernate.show_sql", "false"));
		factory.setHibernateProperties(properties);
		return factory;
	}

	@Bean
	public HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
		return new HibernateTransactionManager(sessionFactory);
	}

	@Bean
	public OpenSessionInViewFilter openSessionInViewFilter() {
		return new OpenSessionInViewFilter();
	}
}
