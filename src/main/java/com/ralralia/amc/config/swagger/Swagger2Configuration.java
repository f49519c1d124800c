/*
 * Defines three Swagger 2 documentation groups that share one ApiInfo. Admin endpoints under
 * com.ralralia.amc.action carry a required header named by jwt.header. Token endpoints under
 * com.ralralia.amc.security.controller get no extra header, and client endpoints under
 * com.ralralia.amc.client form the third group. The client group lists the token, requestTime and
 * deviceId headers only when client.api.token.isCheck is true, matching the headers the client
 * token filter reads.
 */
package com.ralralia.amc.config.swagger;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.ParameterBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.schema.ModelRef;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Contact;
import springfox.documentation.service.Parameter;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;

@Configuration
public class Swagger2Configuration {

    /**
     * Injected without a default, so the property must exist or startup fails; createClientRestApi
     * compares it case-insensitively.
     */
    @Value("${client.api.token.isCheck}")
    String isCheckToken;

    /**
     * Header name shown for the admin token parameter.
     */
    @Value("${jwt.header}")
    String authorization;

    @Bean
    public Docket createRestApi() {
        List<Parameter> aParameters = new ArrayList<>();
        ParameterBuilder tokenParameterBuilder = new ParameterBuilder();

        // The builder keeps these settings, so the build on the next line yields this header
        // parameter.
        tokenParameterBuilder.parameterType("header").name(authorization).description("传值格式：Bearer{空格}{token值}")
                .modelRef(new ModelRef("string")).required(true).build();
        aParameters.add(tokenParameterBuilder.build());

        // globalOperationParameters adds the header to every operation in this group, so the
        // documentation UI asks for it on each call.
        return new Docket(DocumentationType.SWAGGER_2)
                .apiInfo(apiInfo())
                .groupName("后台管理平台接口")
                .select()
                .apis(RequestHandlerSelectors.basePackage("com.ralralia.amc.action"))
                .paths(PathSelectors.any())
                .build()
                .globalOperationParameters(aParameters);
    }
    @Bean
    public Docket createTokenRestApi() {
        return new Docket(DocumentationType.SWAGGER_2)
                .apiInfo(apiInfo())
                .groupName("后台管理平台token获取接口")
                .select()
                .apis(RequestHandlerSelectors.basePackage("com.ralralia.amc.security.controller"))
                .paths(PathSelectors.any())
                .build();
    }

    @Bean
    public Docket createClientRestApi() {
        List<Parameter> aParameters = new ArrayList<>();
        // Uses the same case-insensitive test as the filter, so the headers are documented exactly
        // when the filter checks them.
        if (isCheckToken.equalsIgnoreCase("true")) {
            ParameterBuilder tokenParameterBuilder = new ParameterBuilder();
            ParameterBuilder requestTimeParameterBuilder = new ParameterBuilder();
            ParameterBuilder deviceIdParameterBuilder = new ParameterBuilder();
            tokenParameterBuilder.parameterType("header").name("token")
                    .description("token值")
                    .modelRef(new ModelRef("string")).required(true).build();
            requestTimeParameterBuilder.parameterType("header").name("requestTime")
                    .description("时间戳")
                    .modelRef(new ModelRef("string")).required(true).build();
            // Optional because the filter falls back to its h5Client word when deviceId is absent.
            deviceIdParameterBuilder.parameterType("header").name("deviceId")
                    .description("设备标识:客户端则传设备id，静态页不传")
                    .modelRef(new ModelRef("string")).required(false).build();
            aParameters.add(tokenParameterBuilder.build());
            aParameters.add(requestTimeParameterBuilder.build());
            aParameters.add(deviceIdParameterBuilder.build());
        }
        // The list is empty when checking is off, so client operations then show no extra headers.
        return new Docket(DocumentationType.SWAGGER_2)
                .apiInfo(apiInfo())
                .groupName("客户端接口")
                .select()
                .apis(RequestHandlerSelectors.basePackage("com.ralralia.amc.client"))
                .paths(PathSelectors.any())
                .build()
                .globalOperationParameters(aParameters);
    }


    /**
     * Supplies the title, description, contact and version used by all three groups.
     */
    private ApiInfo apiInfo() {
        return new ApiInfoBuilder()
                .title("示例项目接口文档")
                .description("示例项目相关接口的文档")
                .contact(new Contact("示例科技", "", ""))
                .version("1.0")
                .build();
    }

}
