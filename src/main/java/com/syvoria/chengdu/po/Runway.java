/*
 * One bus leg: an encoded line name, a direction string and the number of stops travelled.
 * getBusname decodes the name, and compareTo orders legs by step in ascending order, so equal
 * steps compare as 0.
 */
package com.syvoria.chengdu.po;

import com.syvoria.chengdu.serices.BusstopManager;

public class Runway implements Comparable<Runway>{
	String busname;
	String way;
	int step = 0;
	
	public String getBusname() {
		return BusstopManager.decode(busname);
	}
	public void setBusname(String busname) {
		this.busname = busname;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	
	public String getWay() {
		return way;
	}
	public void setWay(String way) {
		this.way = way;
	}
	
	public int compareTo(Runway another) {
		
		if(this.getStep()>another.getStep()){
			return 1;
		}else if(this.getStep()==another.getStep()){
			return 0;
		}else{
			return -1;
		}
	}
	
	
}
