/*
 * An empty marker interface with no methods, implemented by AppListInfoModel and AppSettings.
 */
package com.sellarix.wallpaper.model;

public interface IModel {
}
