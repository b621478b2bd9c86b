/*
 * Holds a route with one transfer: two Runway legs, the stop where the transfer happens, and a
 * total stop count. midStop is stored encoded and getMidStop decodes it. compareTo orders pairs by
 * the sum of the two legs' steps, ascending, and computes that sum from the legs rather than
 * reading totalstep. Both legs must be set before comparing.
 */
package com.syvoria.chengdu.po;

import com.syvoria.chengdu.serices.BusstopManager;

public class PairWay implements Comparable<PairWay>{
	
	/**
	 * Index 0 is the first leg and index 1 the leg after the transfer.
	 */
	private Runway[] pairWay = new Runway[2];
	private String midStop;
	private int totalstep = 0;

	
	public Runway getFristWay() {
		return pairWay[0];
	}
	public void setFristWay(Runway pairWay) {
		this.pairWay[0] = pairWay;
	}
	public Runway getSecondWay() {
		return pairWay[1];
	}
	public void setSecondWay(Runway pairWay) {
		this.pairWay[1] = pairWay;
	}
	
	public String getMidStop() {
		return BusstopManager.decode(midStop);
	}
	public void setMidStop(String midStop) {
		this.midStop = midStop;
	}
	public int getTotalstep() {
		return totalstep;
	}
	public void setTotalstep(int totalstep) {
		this.totalstep = totalstep;
	}


	public int compareTo(PairWay another) {
		int st0 = this.getFristWay().getStep();
		int st1 = this.getSecondWay().getStep();
		int sto0 = another.getFristWay().getStep();
		int sto1 =another.getSecondWay().getStep();		
		int sum=st0+st1;
		int sumo=sto0+sto1;
		if (sum>sumo) {
			return 1;
		} else if (sum==sumo) {
			return 0;
		} else {
			return -1;
		}
	}
	
	
}
