/*
 * Serializable holder of a name, level and fight value plus the score band bounds, read only
 * through getters. The first three default to empty strings; the band bounds default to null.
 */
package com.ralvalor.anchortooldemo.bean;

import java.io.Serializable;

public class HotsBD implements Serializable{

	private String name = "";
	private String level = "";
	private String fight = "";
	
	private String nowLevelStart;  //当前分数段起始分
	private String nextLevelFight;//下一级分数段起始分
	
	
	
	public String getFight() {
		return fight;
	}
	public String getLevel() {
		return level;
	}
	public String getName() {
		return name;
	}
	public String getNextLevelFight() {
		return nextLevelFight;
	}
	public String getNowLevelStart() {
		return nowLevelStart;
	}
	
}
