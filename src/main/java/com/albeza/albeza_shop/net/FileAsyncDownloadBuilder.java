/*
 * Downloads a file from an http or https URL into a shared folder under the SD card path and
 * reports when the file is there. Builder collects the context, URL, file name, optional tag and
 * callback, and build() creates the folder. start() checks the inputs, then either reports an
 * already present file at once or runs an AsyncTask: download() streams the response to disk in
 * the background, and onPostExecute decides success only by whether a file with that name is now
 * listed in the folder.
 */
package com.albeza.albeza_shop.net;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.albeza.albeza_shop.utils.CallOtherOpeanFileUtils;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.utils.ABFileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步执行下载功能
 * Example:
 * FileAsyncDownloadBuilder.with(context)
 *                      .setDownloadUrl(urlString)
                        .setFileName("TestALBEZA.apk")
                        .setResultCallBack(new FileAsyncDownloadBuilder.ResultCallBack() {
                            @Override
                            public void onSucess(String fileName) {
                                //下载完成
                            }
                        })
                        .build()
                        .start();
 */

public final class FileAsyncDownloadBuilder {
    //私有化
    private FileAsyncDownloadBuilder(Builder builder){

        this.mTag=builder.tag;
        this.mDownloadUrl=builder.downloadUrl;
        this.mFileName=builder.fileName;
        this.mContext=builder.mContext;
        this.resultCallBack=builder.resultCallBack;
        // Runs at build() time, so the folder exists before start() lists it or download() writes
        // into it.
        createFileDirs();//创建了父目录
    }

    //建造者模式
    public static class Builder{

        public Context mContext;
        private Object tag;
        private String downloadUrl;
        private String fileName;
        private ResultCallBack resultCallBack;

        public Builder(Context context){
            mContext=context;
        }

        public Builder setTag(Object tag){
            this.tag=tag;
            return this;
        }

        public Builder setResultCallBack(ResultCallBack callBack){
            this.resultCallBack=callBack;
            return this;
        }

        public Builder setDownloadUrl(@NonNull String downloadUrl){
            this.downloadUrl=downloadUrl;
            return this;
        }

        public Builder setFileName(@NonNull String fileName){
            this.fileName=fileName;
            return this;
        }

        public FileAsyncDownloadBuilder build(){
            return new FileAsyncDownloadBuilder(this);
        }
    }

    private Object mTag;//一个tag，
    private String mDownloadUrl;//下载的地址 最终执行下载请求的Parameters
    private String mFileName;//下载文件储存的文件名 最终执行下载请求存储的parameter
    public Context mContext;
    /**
     * Static and public, so every instance and its task write to and look up this one folder;
     * changing it moves both the output and the existence check.
     */
    public static String dirName=ABFileUtil.SD_CARD_PATH+"/albeza/";
    private ResultCallBack resultCallBack;

    //创建一个下载的父目录
    private void createFileDirs(){
        File fileDir=new File(dirName);
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
    }

    public static Builder with(Context mContext){return new Builder(mContext);}

    public void start(){
        // These checks throw on the calling thread, so a bad name or URL never reaches the
        // background task.
        if(TextUtils.isEmpty(mFileName)){
            throw new IllegalStateException("===mFileName is null===");
        }
        if(TextUtils.isEmpty(mDownloadUrl)){
            throw new IllegalStateException("===mDownloadUrl is null===");
        }
        if(!URLUtil.isNetworkUrl(mDownloadUrl)){
            throw new IllegalStateException(mDownloadUrl+"===The url is Illegal address."+"===");
        }
        // If a file of that name is already listed, no request is made; with no callback set,
        // nothing else happens on this path, whereas a finished download opens the file instead.
        if(checkResult(mFileName)){
            if(resultCallBack != null){
                resultCallBack.onSucess(mFileName);
            }
        }else{
            // params[0] is the URL and params[1] the file name, matching how doInBackground reads
            // them.
            new downloadAsyncTask().execute(new String[] { mDownloadUrl, mFileName });
        }
    }

    class downloadAsyncTask extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String downLoadUrl=params[0];
            String fileName=params[1];
            // download() writes to mFileName, which is the same value start() passed as params[1];
            // the name is returned whether or not the download worked, and onPostExecute sorts
            // that out.
            download(downLoadUrl);
            return fileName;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success is judged only by the file now being listed in the folder, so a failed
            // request that left no file falls into the else branch.
            if(checkResult(result)){
                if(resultCallBack != null){
                    resultCallBack.onSucess(result);
                }else{
                    CallOtherOpeanFileUtils.openFile(mContext,new File(dirName,result));
                }
            }else{
                System.out.println("载失败，请稍后重试！！！");
            }

        }
    }

    private void download(@NonNull String urlString) {
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        OutputStream os = null;
        File file = null;
        try { 
            // 构造URL 
            URL url = new URL(urlString); 
            // 打开连接 
            connection = (HttpURLConnection) url.openConnection(); 
            // 对于网络字符流读取，这句比较重要  
            connection.setRequestProperty("Accept-Encoding", "identity"); 
            //设置客户端  
            connection.setRequestProperty("User-Agent", " Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2062.120 Safari/537.36");  
            //设置超时  
            connection.setConnectTimeout(15*1000);
            connection.setReadTimeout(15*1000); 
            //连接设置 
            connection.connect();
            is = connection.getInputStream(); 
            bis = new BufferedInputStream(is); 
            connection.getContentLength(); 
            // 构造写入文件流 
            file = new File(dirName,mFileName);//这是将要写入的文件 
            // Any old file at the path is removed and an empty one created before the response
            // code is read.
            if (file.exists()) { 
                file.delete(); 
            } 
            file.createNewFile(); 
            // 相应码 
            int respCode = connection.getResponseCode(); 
            // Only HTTP 200 writes a body; any other code deletes the empty file so checkResult
            // will not find it and the download counts as failed.
            if (respCode == HttpURLConnection.HTTP_OK) { 
                byte[] buffer = new byte[1024 * 4]; 
                int len1 = -1; 
                os = new BufferedOutputStream(new FileOutputStream(file)); 
                while ((len1 = bis.read(buffer)) != -1) { 
                    os.write(buffer, 0, len1);
                } 
                os.flush(); 
               os.close(); 
               bis.close(); 
                System.out.println(respCode+"：下载完成！！！"); 
            } else { 
                // 失败时删除空文件，避免被当作已下载
                file.delete(); 
                System.out.println(respCode+"：下载失败！！！"); 
            } 
            connection.disconnect(); 
        } catch (Exception e) { 
            System.out.println("下载失败！！！");
            e.printStackTrace(); 
            // A partly written file is closed and deleted so a later checkResult cannot take it
            // for a finished download.
            if (file != null) {
                OkHttpClientManager.closeQuietly(os);
                file.delete();
            }
        } finally {
            // Runs on every path, including after the success branch has already closed os and bis
            // and called disconnect.
            OkHttpClientManager.closeQuietly(os);
            OkHttpClientManager.closeQuietly(bis);
            OkHttpClientManager.closeQuietly(is);
            if (connection != null) {
                connection.disconnect();
            }
        }
    } 
 
     /**
      * Matches the exact entry name in the folder, so "a.apk" does not match "A.apk"; when list()
      * returns null, as for a missing folder, the loop is skipped and the result is false.
      */
     private boolean checkResult(String result){   
        boolean res = false;    
   
          
      String[] fileListName;   
          
      //list()返回父目录下的文件名数组  
      File file = new File(dirName);   
            fileListName = file.list();   
            for(int i = 0 ; fileListName != null && i < fileListName.length; i++){  
                if(fileListName[i].equals(result)){  
                    res = true;  
                    break;    
                }  
            }  
      
            return res;  
   } 
 
     
 /**
  * Called on the thread that called start() when the file already exists, otherwise from
  * onPostExecute on the main thread.
  */
 public interface ResultCallBack{
     public void onSucess(String result);
 }  
}
