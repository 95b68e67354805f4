/*
 * Holds share content in lists and fields. In toString, it collects the text, the link list, any
 * images and an optional attachment map into one map, and hands that map to an outside helper for
 * its string form.
 */
package cn.sharesdk.framework.b.b;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通用分享内容类
 */
public class f$a {
	public HashMap<String, Object> g;//附件
	public ArrayList<String> c;//链接
	public ArrayList<String> d;//图片
	public ArrayList<String> e;//文件地址
    public  ArrayList<Bitmap> f;//位图
	public String a;//标题
	public String b;//文本

	public f$a() {
		a = "";
		c = new ArrayList<String>();
		d = new ArrayList<String>();
		e = new ArrayList<String>();
        f = new ArrayList<Bitmap>();
	}
	
	@Override
	public String toString() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(b)){
			// This writes back to field b, so each toString call leaves b trimmed, with carriage
			// returns and line feeds removed. Once both are gone, the third replace finds nothing
			// to match.
			b = b.trim().replaceAll("\r", "");
			b = b.trim().replaceAll("\n", "");
			b = b.trim().replaceAll("\r\n", "");
		}
		map.put("text", b);
		map.put("url", c);
		
		if (d != null && d.size() > 0) {
			map.put("imgs", d);
		}
		
		if (g != null) {
			map.put("attch", new com.mob.tools.c.f().a(g));
		}
		
		return new com.mob.tools.c.f().a(map);
	}
}
