/*
 * Starts the Spring Boot application with Swagger 2 documentation, transaction management through
 * class-based proxies, and servlet filters registered by scanning the filter package.
 */
package com.ralralia.amc;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.data.jpa.JpaRepositoriesAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.transaction.annotation.EnableTransactionManagement;

import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * Data source, JPA repository and Hibernate auto-configuration are excluded, so Spring Boot sets
 * up none of them from properties.
 */
@SpringBootApplication(exclude = {DataSourceAutoConfiguration.class, JpaRepositoriesAutoConfiguration.class, HibernateJpaAutoConfiguration.class})
@EnableTransactionManagement(proxyTargetClass = true)
@EnableSwagger2
@ServletComponentScan("com.ralralia.amc.config.filter")
public class SpringbootAmcApplication {

    public static void main(String[] args) {
        SpringApplication.run(SpringbootAmcApplication.class, args);
    }
}
