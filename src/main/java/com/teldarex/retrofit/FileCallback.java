/*
 * Streams a downloaded body into directory/fileName, reporting percent complete through
 * BaseCallback.onProgress after each chunk, and returns the written file. It runs inside
 * subscribeRequest's map step, so the copy and the progress calls happen on the computation
 * thread.
 */
package com.teldarex.retrofit;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class FileCallback extends BaseCallback<File> {
    private String directory;
    private String fileName;

    /**
     *
     * @param context
     * @param directory 保存文件的路径
     * @param fileName 下载文件保存的文件名
     * @param showErrorToast 是否显示请求的错误提示 true显示，false不显示
     * @param callback 自定义的回调接口
     */
    public FileCallback(Context context,String directory,String fileName,boolean showErrorToast,ApiCallback callback){
        super(context,null,showErrorToast, callback);
        this.directory=directory;
        this.fileName=fileName;
    }

    public FileCallback(Context context, String key,String directory,String fileName,boolean showErrorToast,ApiCallback callback){
        super(context,key,showErrorToast, callback);
        this.directory=directory;
        this.fileName=fileName;
    }

    @Override
    public File parseResponse(ResponseBody body) {
        // Missing directories are created, but the mkdirs result is not checked; a failure shows
        // up as an IOException when the file is opened.
        File dirPath=new File(directory);
        if(!dirPath.exists()){
            dirPath.mkdirs();
        }
        File file=new File(dirPath,fileName);
        InputStream is=null;
        byte[]buf=new byte[8192];
        int len;
        FileOutputStream fos=null;
        long progress=0;
        try{
            is=body.byteStream();
            // contentLength is -1 when the length is unknown, which makes every reported percent
            // 0.
            long total=body.contentLength();
            // An existing file with the same name is truncated and overwritten.
            fos=new FileOutputStream(file);
            while((len=is.read(buf))!=-1){
                progress+=len;
                fos.write(buf,0,len);
                // Example: with a total of 20000 and reads of 8192, 8192 and 3616 bytes, the
                // reported percents are 40, 81 and 100.
                float percent=total>0?(progress*1.0f/total)*100:0;
                onProgress((int)percent,total);
            }
            fos.flush();
            return file;
        }catch (IOException e){
            e.printStackTrace();
        }finally{
            if(is!=null){
                try{
                    is.close();
                }catch(IOException e){
                }
            }
            if(fos!=null){
                try{
                    fos.close();
                }catch(IOException e){
                }
            }
        }
        return null;
    }
}
