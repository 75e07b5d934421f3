package cn.pelderix.meetoftuhao.utils;

/**
 * The name some screens use for AppUtils2's list helpers (stopListFling).
 */
public class ListViewUtils extends AppUtils2 {
}
