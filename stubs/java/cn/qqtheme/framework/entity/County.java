// Stand-in for the AndroidPicker library's county entity, written from the app's calls.
package cn.qqtheme.framework.entity;

public class County extends Area {
}
