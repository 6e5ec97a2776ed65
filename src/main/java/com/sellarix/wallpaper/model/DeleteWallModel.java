package com.sellarix.wallpaper.model;

/**
 * The reply to a delete request: status and msg.
 */
public class DeleteWallModel extends IModelBase {
}
