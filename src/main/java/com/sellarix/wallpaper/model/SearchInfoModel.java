package com.sellarix.wallpaper.model;

/**
 * A page of search results: the same keys as a page of posts (status, msg, post, page_count).
 */
public class SearchInfoModel extends PostInfoModel {
}
