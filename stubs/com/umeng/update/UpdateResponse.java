/*
 * Stand-in for the Umeng update SDK: details of an available update. Never produced here,
 * since the stand-in never finds one.
 */
package com.umeng.update;

public class UpdateResponse {
}
