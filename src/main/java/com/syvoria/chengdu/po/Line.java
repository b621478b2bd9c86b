package com.syvoria.chengdu.po;

/**
 * One bus line as the line table holds it. All fields are plain text, so nothing is decoded.
 */
public class Line {
	/**
	 * A lookup that finds no row leaves these null, and only the full lookup fills comment.
	 */
	String name;
	String fromstop;
	String tostop;
	String comment;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFromstop() {
		return fromstop;
	}
	public void setFromstop(String fromstop) {
		this.fromstop = fromstop;
	}
	public String getTostop() {
		return tostop;
	}
	public void setTostop(String tostop) {
		this.tostop = tostop;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	
}
