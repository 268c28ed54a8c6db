/*
 * Reacts to DownloadManager broadcasts. On completion it shows a toast; then, if the finished
 * download's id equals the load_id stored in localStore, it queries that download and starts the
 * package installer on its local_uri. Notification clicks are received but ignored.
 */
package com.albelia.project.stylor.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

/**
 * 接收广播
 *
 */
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action= intent.getAction();
        if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
            // The toast appears for any completed download, before the id check.
            Toast.makeText(ctx, "6杯水关怀下载完成...", Toast.LENGTH_LONG).show();
            
            //获取dowinload id
            long rowId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            
            //判断是否是自己的id
            SharedPreferences sp = ctx.getSharedPreferences("localStore", Context.MODE_PRIVATE);
            // The -1 default means no id is stored; an intent without EXTRA_DOWNLOAD_ID yields 0,
            // which then never matches.
            long myId = sp.getLong("load_id", -1);
            if(myId == rowId){
                //从下载服务查询
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(rowId);
                DownloadManager dMgr = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
                
                Cursor cursor = dMgr.query(query);     
                // Columns are scanned by name, so only the one called local_uri triggers the
                // install.
                int columnCount = cursor.getColumnCount();  
                        
                while (cursor.moveToNext()) {                     
                     for (int j = 0; j < columnCount; j++) {      
                          String columnName = cursor.getColumnName(j);
                          String string = cursor.getString(j);
                          //查询本地URI
                          if(columnName.equals("local_uri")){
                              //开启安装服务
                              Intent installIntent = new Intent(Intent.ACTION_VIEW);
                              installIntent.setDataAndType(Uri.parse(string), "application/vnd.android.package-archive");
                              // NEW_TASK is required because a receiver's context is not an
                              // activity.
                              installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              try {   
                                ctx.startActivity(installIntent);         
                                // break leaves only the column loop; the row loop still runs,
                                // though filtering by one id returns at most one row.
                                break;
                              } catch (Exception e) {
                                  e.printStackTrace();
                                  break;
                              }    
                          }                 
                      }                       
                  }
                  // The cursor is closed only after all rows are read.
                  cursor.close();
            }

        }else if(action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){
            //没有需要处理的，直接返回即可
        }
    }
}
