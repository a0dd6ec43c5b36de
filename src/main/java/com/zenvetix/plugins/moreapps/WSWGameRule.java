/*
 * Syncs the local game list with a server and reads it back. GetServerEquesData builds a request
 * URL listing each stored GameID with its InfoDate. ServerDataToLocal walks the parsed XML reply,
 * deleting entries marked -1 and otherwise downloading the icon and inserting or updating the row
 * through Save. Each database method calls Open() at its start and Close() at its end, replacing
 * dbHelper with a fresh DBHelper every time.
 */
package com.zenvetix.plugins.moreapps;

import android.content.Context;
import android.database.Cursor;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 游戏列表业务类
 **/
public class WSWGameRule{
	public static WSWGameRule Instance;
	//More在本地存放的数据库中的表名
	public final static String DB_TABLE_WSWGameMore = "WSWMoreApps";
	public final static boolean isCanGameMore= true;
	
	protected WSWMoreAppsActivity mCtx = null;
	// 数据库
	protected DBHelper dbHelper;
	
	public WSWGameRule(WSWMoreAppsActivity _mCtx) {
		mCtx  = _mCtx;
	}
	
	public void Open(){
		dbHelper  = new DBHelper(mCtx);
		dbHelper.open();
	}
	
	public void Close(){
		dbHelper.close();
	}
	
	/**
	 * 游戏数据保存
	 * @param game
	 */
	public void Save(WSWGameInfo game){
		/***************
		 * 保存更新的数据到表中
		 */
		Open();
		Cursor cursor;
		String sql;
		// 为true表示表中没有该GameID，需要插入
		boolean isUpdate = true;
		//查询数据库是否存在更新的数据
		sql = "select id from WSWMoreApps where GameID=?";
		cursor = dbHelper.getDB().rawQuery(sql, new String[] { String.valueOf(game.getGameID()) });
		// Any matching row flips the flag, so the next step updates instead of inserting.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				isUpdate = false;
				cursor.moveToNext();
			}
		} 
		cursor.close();
		//保存数据
		if(!isUpdate){
			sql = "update WSWMoreApps set " + 
			"Name=?,"+
			"Sequence=?,"+				
			"Remark=?,"+				
			"DownURL=?,"+				  
			"IcoName=?,"+
			"InfoDate=?,"+
			"MoreURL=?,"+
			"Language=?"+
			" where GameID=?";
			
			
			// String.valueOf on a null field stores the text "null", not SQL NULL. Every row with
			// this GameID is updated.
			dbHelper.getDB().execSQL(sql, new Object[] { String.valueOf(game.getName()), game.getSequence(),
					String.valueOf(game.getRemark()), String.valueOf(game.getDownURL()),
					String.valueOf(game.getIcoName()), game.getInfoDate(), String.valueOf(game.getMoreURL()),
					String.valueOf(game.getLanguage()), String.valueOf(game.getGameID()) });
		}else{
			sql="insert into WSWMoreApps (Name,GameID,Sequence,Remark,DownURL,IcoName,InfoDate,MoreURL,Language) values(?,?,?,?,?,?,?,?,?)";
			dbHelper.getDB().execSQL(sql, new Object[] { String.valueOf(game.getName()),
					String.valueOf(game.getGameID()), game.getSequence(), String.valueOf(game.getRemark()),
					String.valueOf(game.getDownURL()), String.valueOf(game.getIcoName()), game.getInfoDate(),
					String.valueOf(game.getMoreURL()), String.valueOf(game.getLanguage()) });
		}
		//关闭数据库
		Close();
	}
	
	/**
	 * 获取本地时间格式化后的字符串
	 */
	public String GetLocalFormatTime(){
		//时间格式化
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
		//获取当前时间
		Date date = new Date();
		//格式化并返回
		return sdf.format(date);
	}
	
	/**
	 * 数据库读取游戏列表
	 */
	public ArrayList<WSWGameInfo> GetAllGames(String local){
		//方法返回值
		ArrayList<WSWGameInfo> returnValue = new ArrayList<WSWGameInfo>();
		//sql语句
		String sql = "select ID,Name,Sequence,Remark,DownURL,IcoName,InfoDate,MoreURL,Language,GameID from WSWMoreApps where Language=? order by Sequence";
		
		//打开数据库
		Open();
		//查询
		Cursor cursor = dbHelper.getDB().rawQuery(sql, new String[] { String.valueOf(local) });
		// Sequence sorts ascending here, whereas DBHelper.getAllApps sorts descending.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				WSWGameInfo more = new WSWGameInfo();
				more.setId(cursor.getInt(0));
				more.setName(cursor.getString(1));
				more.setSequence(cursor.getInt(2));
				more.setRemark(cursor.getString(3));
				more.setDownURL(cursor.getString(4));
				more.setIcoName(cursor.getString(5));
				more.setInfoDate(cursor.getLong(6));
				more.setMoreURL(cursor.getString(7));
				more.setLanguage(cursor.getString(8));
				more.setGameID(cursor.getString(9));
				returnValue.add(more);
				
				cursor.moveToNext();
			}
		} 
		cursor.close();
		//关闭数据库
		Close();
		//返回查询结果
		return returnValue;
	}
	
	/**
	 * 拼接向服务器请求游戏信息的URL
	 */
	public String GetServerEquesData(String serverAddress,String local){
		// The lang value is appended as given, without URL encoding.
		String sUrl = serverAddress + "/more.do?method=getGameInfo&lang="+local+"&gameStr=";
		//游戏ID存到该对象中
		StringBuffer sb = new StringBuffer();
		
		//需要查询本地相应的GameID 和就信息更新日期
		String sql = "select GameID,InfoDate from "+WSWGameRule.DB_TABLE_WSWGameMore+" where Language=?";
		//打开数据库
		Open();
		Cursor cursor = dbHelper.getDB().rawQuery(sql, new String[] { String.valueOf(local) });
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				// Each row adds GameID,InfoDate; e.g. rows (a, 5) and (b, 7) give a,5;b,7; and the
				// final semicolon is cut below, leaving gameStr=a,5;b,7.
				sb.append(cursor.getString(0)+","+cursor.getLong(1)+";");
				cursor.moveToNext();
			}
		} 
		cursor.close();
		//关闭数据库
		Close();
		//拼接字符串
		if(sb.length()>=1){
			sUrl = sUrl+sb.toString().substring(0, sb.length()-1);
		}
		return sUrl;
		
	}

	/**
	 * 将服务器返回的数据转换成数据库能保存的数据
	 */
	public void ServerDataToLocal(Document doc,String serverAddress,Context con) throws IOException{
		//Node对象
		Node node;
		//Node对象的节点列表
		NodeList listNode = doc.getChildNodes().item(0).getChildNodes();
		// Each child of the root element is one game; its first attribute is the GameID and its
		// second the InfoDate.
		if(listNode.getLength()!=0){
			for (int k = 0; k < listNode.getLength(); k++) {
				//更新数组
				node = listNode.item(k);
				String gameid = node.getAttributes().item(0).getNodeValue();
				String infoDate = node.getAttributes().item(1).getNodeValue();
				// An InfoDate of -1 means removal: both the row and its stored icon file
				// gameid.png are deleted, and any error in that step is ignored.
				if("-1".equals(infoDate)){
					//删除GameID的数据
					try{
						DeleteGameID(gameid);
						//删除GameID对应的图片
						SDCardFileRule.Instance.DeleteFile(con, SDCardFileRule.Instance.GetMoreImgFullPath()+"/"+gameid+".png");
					}catch(Exception ex){				
						
					}
				}else{
					// Fields are read by child position: 0 name, 1 remark, 2 icon path relative to
					// serverAddress, 3 download URL, 4 more URL, 5 sequence, 6 language.
					// Whitespace text nodes between the elements would shift these indexes.
					NodeList listItem1=node.getChildNodes();
					WSWGameInfo more = new WSWGameInfo();
					more.setGameID(gameid);
					more.setInfoDate(Long.parseLong(infoDate));
					// The icon is saved before the row; an IOException here propagates and stops
					// processing of the remaining nodes.
					String newUrl = SDCardFileRule.Instance.DownLoadPic(con, serverAddress+listItem1.item(2).getFirstChild().getNodeValue(), gameid);
					more.setName(listItem1.item(0).getFirstChild().getNodeValue());
					more.setRemark(listItem1.item(1).getFirstChild().getNodeValue());
					more.setIcoName(newUrl);
					more.setDownURL(listItem1.item(3).getFirstChild().getNodeValue());
					more.setMoreURL(listItem1.item(4).getFirstChild().getNodeValue());
					// A non-numeric sequence throws NumberFormatException out of the method.
					more.setSequence(Integer.parseInt(listItem1.item(5).getFirstChild().getNodeValue()));
					more.setLanguage(listItem1.item(6).getFirstChild().getNodeValue());
					
					Save(more);
				}
			}
		}
	}
	
	/**
	 * Like the other database methods, this opens and closes its own connection around its single
	 * statement.
	 */
	private void DeleteGameID (String gameID){
		//sql语句
		String sql = "Delete from WSWMoreApps where GameID=?";
		//打开数据库
		Open();
		//执行删除
		dbHelper.getDB().execSQL(sql, new Object[] { String.valueOf(gameID) });
		//关闭数据库
		Close();
	}
	
}
