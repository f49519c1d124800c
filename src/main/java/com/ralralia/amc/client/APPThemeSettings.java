/*
 * Declares an empty class that has no fields or methods.
 */
package com.ralralia.amc.client;

public class APPThemeSettings {
}
