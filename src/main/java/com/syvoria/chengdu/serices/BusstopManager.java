/*
 * Answers bus-route questions over the bundled database through one Dao, and each method that
 * queries closes that Dao once it has read its rows. Station and line names are stored shifted by
 * encode, so several methods encode user text before binding it and decode the text they read
 * back. formatResult turns direct routes, or one-transfer routes when no direct route exists, into
 * display strings. A History table counts searches and returns the most used ones, and a
 * coordinate box finds stops near a position.
 */
package com.syvoria.chengdu.serices;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.syvoria.chengdu.dao.Dao;
import com.syvoria.chengdu.po.Line;
import com.syvoria.chengdu.po.PairWay;
import com.syvoria.chengdu.po.Runway;

import java.util.ArrayList;
import java.util.List;

public class BusstopManager {

	
	private Dao dao;
	
	
	public BusstopManager(Context context){
		dao = new Dao(context);
	}
	
	
	/**
	 * 寻找直达的公交路线
	 * @param from 站名
	 * @param target 站名
	 * @return
	 */
	public List<Runway> findDirectRouteNG(String from,String target){
		
		List<Runway> list = new ArrayList<Runway>();
		// Self-join on the same line name: s1 is the boarding stop and s2 the alighting stop, and
		// s1.position<s2.position keeps only travel in stored order. For example, positions 3 and
		// 8 give step 5. Both arguments must already be encoded.
		String sql ="select s1.name, s2.position-s1.position as step from SingleLineStop s1,SingleLineStop s2 " +
				"where s1.name=s2.name and " +
				"s1.position<s2.position and " +
				"s1.stop=? and " +
				"s2.stop=? order by step";
		Cursor cursor = dao.query(sql, new String[]{from, target});
		
		Runway per ;
		// 数据库查询
		while (cursor.moveToNext()) {
 
			per = new Runway();
			per.setBusname(cursor.getString(cursor
					.getColumnIndex("name")));
			per.setStep(cursor.getInt(cursor.getColumnIndex("step")));
			list.add(per);
		}
		// Every row is copied into the list first, because close shuts this cursor.
		dao.close();
		
		return list;
		
	}
	
	
	/**
	 * 寻找不直达的公交路线
	 * @param from 站名
	 * @param target 站名
	 * @return
	 */
	public List<PairWay> findIndirectRouteNG(String from,String target){
		
		List<PairWay> pws = new ArrayList<PairWay>();
		
		// Two copies of one derived table list every ordered stop pair on each line. Joining them
		// where the first leg's end equals the second leg's start gives trips with one transfer
		// from `from` to `target`, sorted by total stops and then by first-leg stops. The same
		// line can appear as both legs.
		String sql ="select wbs1.stop1 as startstop,wbs1.linename as bus1,wbs1.stop2 as midstop," +
				"wbs1.step as step1,wbs2.stop2 as endstop,wbs2.linename as bus2,wbs2.step as step2 ," +
				"wbs1.step+wbs2.step as tstep " +
				"from " +
				"(select bs1.name as linename,bs1.stop as stop1,bs2.stop as stop2," +
				"bs2.position-bs1.position as step from SingleLineStop bs1,SingleLineStop bs2 " +
				"where bs1.name=bs2.name and " +
				"bs1.position<bs2.position )wbs1," +
				"(select bs1.name as linename,bs1.stop as stop1,bs2.stop as stop2," +
				"bs2.position-bs1.position as step from SingleLineStop bs1,SingleLineStop bs2 " +
				"where bs1.name=bs2.name and " +
				"bs1.position<bs2.position )wbs2 " +
				"where wbs1.stop2=wbs2.stop1 and wbs1.stop1=? and wbs2.stop2=? " +
						"order by tstep,step1";
		Cursor cursor = dao.query(sql, new String[]{from, target});
		
		PairWay pw ;
		// 数据库查询
		while (cursor.moveToNext()) {
			
			pw = new PairWay();				
			Runway r1 = new Runway();
			r1.setBusname(cursor.getString(cursor
					.getColumnIndex("bus1")));
			r1.setStep(cursor.getInt(cursor.getColumnIndex("step1")));
			
			Runway r2 = new Runway();
			r2.setBusname(cursor.getString(cursor
					.getColumnIndex("bus2")));			
			r2.setStep(cursor.getInt(cursor.getColumnIndex("step2")));
			
			pw.setFristWay(r1);
			pw.setSecondWay(r2);
			
			// midstop is stored still encoded; getMidStop decodes it when read.
			pw.setMidStop(cursor.getString(cursor.getColumnIndex("midstop")));
			
			pw.setTotalstep(cursor.getInt(cursor.getColumnIndex("tstep")));
			pws.add(pw);
		}
		dao.close();
		
		
		return pws;
	}
	
	
	
	/**
	 * s1 and s2 are plain names and are encoded once here for both searches; the transfer search
	 * runs only when there is no direct route.
	 */
	public List<String> formatResult(String s1,String s2){
		s1=encode(s1);
		s2=encode(s2);
		List<String> list = new ArrayList<String>();
		List<Runway> beelineWays2 = findDirectRouteNG(s1,s2);
		 
		for(Runway i:beelineWays2){
			list.add(i.getBusname()+" ("+i.getStep()+"站)");
		}
		if (beelineWays2.size() == 0) {
			List<PairWay> smartWays2 = findIndirectRouteNG(s1,s2);
			for(PairWay i:smartWays2){
				// The total shown is recomputed from the two legs and equals the query's tstep;
				// for example, legs of 4 and 6 stops show 10.
				list.add(i.getFristWay().getBusname()+"("+i.getFristWay().getStep()+"站) " +
						"["+i.getMidStop()+
						"]-->换乘 "+i.getSecondWay().getBusname()+"("+i.getSecondWay().getStep()+"站) (共"+
						(i.getFristWay().getStep()+i.getSecondWay().getStep())+"站)");
			}
		}
		
		return list;
	}
	
	/**
	 * 通过车辆名模糊查询线路
	 * @param busname
	 * @return list<Line>
	 */
	public List<Line> getBusesLikeNameStart(String busname){
		
		List<Line> list = new ArrayList<Line>();
		// busname is bound without encoding and matched anywhere in the name, and results are
		// ordered by the name minus its last character.
		String sql ="select name from line where name like ? order by substr(name,1,length(name)-1)";
		Cursor cursor = dao.query(sql, new String[]{"%"+busname+"%"});
		Log.e("dsadsadasdasdds", sql);
		List<String> names = new ArrayList<String>();
		// 数据库查询
		while (cursor.moveToNext()) {			
			names.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		// Closing before the loop matters: getLineByname reuses the same Dao and closes it, so the
		// names are collected first.
		dao.close();
		for (String name : names) {
			list.add(this.getLineByname(name));
		}
		return list;
	}
	
	/**
	 * 公交站名模糊搜索
	 * @param stopname 站名
	 * @return
	 */
	public List<String> getStopsNameLikeNameStart(String stopname){
		
		stopname=encode(stopname);
		List<String> list = new ArrayList<String>();
		String sql ="select name from stops where name like ? order by name";
		// Prefix match only, since the wildcard is added just at the end.
		Cursor cursor = dao.query(sql, new String[]{stopname+"%"});

		// 数据库查询
		while (cursor.moveToNext()) {
			
			list.add(decode(cursor.getString(cursor.getColumnIndex("name"))));
		}
		dao.close();
		return list;
	}
	
	
	/**
	 * 通过途径的站名查询车辆名
	 * @param stopname 站名
	 * @return
	 */
	public List<Line> getLinesByPassSname(String stopname){
		
		stopname=encode(stopname);
		List<Line> list = new ArrayList<Line>();
		List<String> strings = new ArrayList<String>();
		String sql ="SELECT * FROM SingleLineStop where stop=?";
		
		Cursor cursor = dao.query(sql,new String[]{stopname});
		
		while (cursor.moveToNext()) {
			
			String name = cursor.getString(cursor.getColumnIndex("name"));
			
			// Drops the last two characters of the stored line name, so names that differ only in
			// those characters are kept once.
			name = name.substring(0, name.length()-2);
			
			if(!strings.contains(name)){
				
				strings.add(name);
			}
			
		}			
		dao.close();
		for (String name : strings) {
			// The name is decoded here; getLineByname binds it unchanged.
			list.add(this.getLineByname(decode(name)));
		}
		return list;		
	}
	
	/**
	 * 查询线路详细信息
	 * @param name
	 * @return
	 */
	public Line getLineByname(String name){
		
		String sql ="select * from line where name=?";
		Cursor cursor = dao.query(sql,new String[]{name});
		
		Line line = new Line();
		// Only the first matching row is read. With no match, a Line with unset fields is returned
		// instead of null.
		if (cursor.moveToNext()) {
			line.setName(cursor.getString(cursor.getColumnIndex("name")));			
			line.setFromstop(cursor.getString(cursor.getColumnIndex("fromstop")));
			line.setTostop(cursor.getString(cursor.getColumnIndex("tostop")));
		}

		dao.close();
		return line;		
	}
	/**
	 * 查询线路详细信息(包含评语) 
	 * @param name
	 * @return
	 */
	public Line getLineFullByname(String name){
		
		String sql ="select * from line where name=?";
		Cursor cursor = dao.query(sql,new String[]{name});
		
		Line line = new Line();
		if (cursor.moveToNext()) {
			line.setName(cursor.getString(cursor.getColumnIndex("name")));
			line.setComment(cursor.getString(cursor.getColumnIndex("comment")));
			line.setFromstop(cursor.getString(cursor.getColumnIndex("fromstop")));
			line.setTostop(cursor.getString(cursor.getColumnIndex("tostop")));
		}

		dao.close();
		return line;		
	}
	
	
	/**
	 * 查询线路的站名
	 * @param lineName 车辆名
	 * @param way 车辆方向标记0正向，1反向
	 * @return
	 */
	public List<String> getStopnamesByLineName(String lineName,String way){
		
		lineName=encode(lineName);
		String name;
		// A way of "0" picks one two-character suffix; any other value, null included, picks the
		// other.
		if("0".equals(way)){
			name=lineName+"\u4e1b\u885d";
		}else{
			name=lineName+"\u4e1c\u885d";
		}
		List<String> list = new ArrayList<String>();
		String sql ="SELECT * FROM SingleLineStop where name=?";
		
		Cursor cursor = dao.query(sql, new String[]{name});
		
		while (cursor.moveToNext()) {			
			
			String stopname = cursor.getString(cursor.getColumnIndex("stop"));
			list.add(decode(stopname));
		}				
		dao.close();
		
		return list;		
	}
	
	
	/**
	 * 编码函数,加密字符串
	 * @param s
	 * @return
	 */
	public static String encode(String s){
		// Shifts each UTF-16 char up by 17, so 'A' (65) becomes 'R' (82). The char cast wraps
		// modulo 65536 and decode's subtraction wraps back, so decode(encode(s)) returns s for any
		// input.
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<s.length();i++){
			sb.append( (char)(s.charAt(i) + 17) );
		}
		return sb.toString();
	}
	/**
	 * 解码函数,解密字符串
	 * @param s
	 * @return
	 */
	public static String decode(String s) {  
        StringBuffer sb = new StringBuffer();  
        for (int i = 0; i < s.length(); i++) {  
            sb.append((char)(s.charAt(i) - 17));  
        }  
        return sb.toString();  
    } 
	
	/**
	 * 历史记录表中是否存在记录
	 * @param record
	 * @return
	 */
	private boolean isExistHistory(String record){
		
		// Becomes true on the first row found; record is compared exactly as given, without
		// encoding.
		boolean result =false;
		String sql ="SELECT * FROM History where name=?";
		Cursor cursor = dao.query(sql, new String[]{record});

		// 数据库查询
		while (cursor.moveToNext()) {
			
			 result =true;
			 break;
		}
		dao.close();
		
		return result;		 
	}

	/**
	 * 把搜索结果写入历史记录
	 * @param record
	 */
	public void writeHistory(String record){
		String sql;
		// 转义单引号，避免拼接的SQL被破坏
		String escaped = record.replace("'", "''");
		// isExistHistory has already closed the Dao; update then opens the writable database
		// again.
		if(isExistHistory(record)){
			sql ="update History set times=times+1 where name='"+escaped+"'";
		}else{
			sql ="insert into History (name,times) values('"+escaped+"',1)";
		}
		dao.update(sql);
		dao.close();
	}
	
	/**
	 * 读取搜索的历史记录
	 */
	public List<String> readHistory(){
		
		List<String> list =new ArrayList<String>();
		// Returns at most 8 names, most used first, exactly as stored without decoding.
		String sql ="SELECT name  FROM History order by times desc LIMIT 8";
		Cursor cursor = dao.query(sql); 
		while(cursor.moveToNext()){
		 
			list.add(cursor.getString(cursor.getColumnIndex("name")));		
		}		
		dao.close();
		return list;		
	}
	
	
	public String[] getNearStopsByGPS(double x,double y){
		
		List<String> list = new ArrayList<String>();
		// The box runs from x+0.003 to x+0.009 and from y+0.003 to y+0.009; for x=104.0 that is
		// 104.003 to 104.009. Rows are sorted by |x-X|+|y-Y| measured from the given point itself.
		String sql = "SELECT name FROM STOPS where " +
				" x between "+x+"+0.006-0.003000 and "+x+"+0.006+0.003000" +
				" and y between "+y+"+0.006-0.003000 and "+y+"+0.006+0.003000" +
				" order by abs("+x+"-x)+abs("+y+"-y)";
		
		Cursor cursor = dao.query(sql);
		 
		while(cursor.moveToNext()){
			list.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		dao.close();
		// Copies the stored names into an array, decoding each one.
		String[] names =new String[list.size()];
		
		for(int i=0;i<names.length;i++){
			names[i]=BusstopManager.decode(list.get(i));
		}
		
		return names;
	}
	

	
}
