/*
 * Keeps photo resources on a device in three layers: two bounded in-memory bitmap pools, a file
 * cache under photo/head and photo/original, and requests sent through AirEngine. Each request
 * method stores what its reply will need, and its matching Event method takes the reply struct,
 * updates pools, user data or note lists, and then calls the listener. Download listeners wait in
 * a table keyed by id and size, and note operations park the photo in a cache keyed by id, both
 * until the reply is handled. Uploads save the original and build a 180 pixel head image on a
 * background thread. All state is static and shared by every caller.
 */
package com.valrenia.sdk.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructImage;
import com.valrenia.sdk.engine.StructImages;
import com.valrenia.sdk.engine.StructNote;
import com.valrenia.sdk.engine.StructNoteThread;
import com.valrenia.sdk.engine.StructNotes;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirResNote;
import com.valrenia.sdk.entity.AirResNoteSub;
import com.valrenia.sdk.entity.AirResPhoto;
import com.valrenia.sdk.listener.PhotoDownLoadListener;
import com.valrenia.sdk.listener.PhotoHitListener;
import com.valrenia.sdk.listener.PhotoManageListener;
import com.valrenia.sdk.listener.PhotoNoteListener;
import com.valrenia.sdk.listener.PhotoUploadedListener;
import com.valrenia.sdk.util.IOoperate;
import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.PicFactory;
import com.valrenia.sdk.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ResPhotoController
{
    /**
     * Every size other than PHOTO_SIZE_ORIGINAL is folded into this head size, both for the pool
     * and for the file-name suffix.
     */
    public static final int PHOTO_SIZE_HEAD = 180;// 头图
    /**
     * This is not final, so a new value changes which requested size goes to the original pool and
     * to the ".jpg" files under photo/original.
     */
    public static int PHOTO_SIZE_ORIGINAL = 240;// 原图
    public static final int PHOTO_SUBMIT_CODE_LIMITED = 451;// 图片超过限制
    /**
     * Capacities of the two pools, counted in entries rather than bytes: at most 65 head bitmaps
     * and 8 originals before eviction.
     */
    private static final int PHOTO_HEAD_POOL_SIZE = 65;
    private static final int PHOTO_ORIGINAL_POOL_SIZE = 8;
    /**
     * Each pool maps a photo id to its pooled entry, and the matching list below records the ids
     * in insertion order, so index 0 is always the next id to evict.
     */
    private static Hashtable<String, AirResPhoto> PhotoHeadPool = new Hashtable<String, AirResPhoto>();
    private static Hashtable<String, AirResPhoto> PhotoOriginalPool = new Hashtable<String, AirResPhoto>();
    /**
     * Keys are appended when an entry is added and removed at index 0 on eviction; a pool hit in
     * PhotoGet does not move a key, so eviction is first-in first-out, not least-recently-used.
     */
    private static List<String> PhotoHeadPoolMap = new ArrayList<String>();
    private static List<String> PhotoOriginalPoolMap = new ArrayList<String>();
    /**
     * Holds the photo object from a note request until its reply arrives; a second request for the
     * same id before the reply replaces the earlier object.
     */
    private static Hashtable<String, AirResPhoto> PhotoNoteCache = new Hashtable<String, AirResPhoto>();
    
    /**
     * A plain holder set and read by callers; nothing else in this class reads it.
     */
    private static AirResPhoto currentPhoto = null;
    public static void setCurrentPhoto(AirResPhoto photo) {
        currentPhoto = photo;
    }
    
    public static AirResPhoto getCurrentPhoto(){
        return currentPhoto;
    }
    /**
     * Each of these setters replaces the single static listener of its kind, so only the last
     * registered listener gets events.
     */
    public static void SetPhotoManageListener(PhotoManageListener listener)
    {
        photoManageListener = listener;
    }

    public static void SetPhotoHitListener(PhotoHitListener listener)
    {
        photoHitListener = listener;
    }

    public static void SetPhotoNoteListener(PhotoNoteListener listener)
    {
        photoNoteListener = listener;
    }

    /**
     * Keyed by "id-size" using the size the caller asked for, so PhotoGetEvent can find the
     * listener from the reply's resId and size; a second PhotoGet for the same key before the
     * reply replaces the first listener.
     */
    private static Hashtable<String, PhotoDownLoadListener> photoDownloadListener = new Hashtable<String, PhotoDownLoadListener>();
    private static PhotoManageListener photoManageListener = null;
    private static PhotoHitListener photoHitListener = null;
    private static PhotoNoteListener photoNoteListener = null;
    /**
     * Shared by PhotoReport and PhotoUpload; starting either one redirects all later upload,
     * report and progress events to the newest listener.
     */
    private static PhotoUploadedListener photoUpLoadListener = null;
    /**
     * Created on the first file read or save and reused afterwards.
     */
    private static IOoperate ioOperate = null;

    /**
     * A null listener is not stored, so any listener already waiting under the same key stays
     * registered.
     */
    private static void photoListenerIn(String photoId, int size, PhotoDownLoadListener listener)
    {
        if (listener != null)
        {
            photoDownloadListener.put(photoId + "-" + size, listener);
        }
    }

    /**
     * Reads and removes in one step, so each reply delivers to a listener at most once; returns
     * null when none was registered.
     */
    private static PhotoDownLoadListener photoListenerOut(String photoId, int size)
    {
        PhotoDownLoadListener listener = photoDownloadListener.get(photoId + "-" + size);
        photoDownloadListener.remove(photoId + "-" + size);
        return listener;
    }

    /**
     * 头像内存管理，若pool超过大小，则移除并且回收第一个
     * 
     * @param photoId 需要put的头像id
     * @param size 尺寸
     */
    protected static synchronized AirResPhoto PhotoPoolUpdate(String photoId, int size, Bitmap bitmap, PhotoDownLoadListener listener)
    {
        // Returns null for any size that is not one of the two pool sizes, and only in that case;
        // the callers use that null to recycle the bitmap themselves.
        AirResPhoto ret = null;
        int poolSize = 0;
        List<String> poolMap = null;
        Hashtable<String, AirResPhoto> pool = null;

        // Selects the pool, its insertion-order list and its capacity from the size; the rest of
        // the method works the same way on either pool.
        if (size == PHOTO_SIZE_HEAD)
        {
            pool = PhotoHeadPool;
            poolMap = PhotoHeadPoolMap;
            poolSize = PHOTO_HEAD_POOL_SIZE;
        }
        else if (size == PHOTO_SIZE_ORIGINAL)
        {
            pool = PhotoOriginalPool;
            poolMap = PhotoOriginalPoolMap;
            poolSize = PHOTO_ORIGINAL_POOL_SIZE;
        }
        else
        {
            return ret;
        }

        Log.i(ResPhotoController.class, "PhotoPoolUpdate pool[" + poolSize + "] size=" + pool.size());
        // An id that is already pooled keeps its existing bitmap, and the bitmap passed in is not
        // stored.
        AirResPhoto photo = pool.get(photoId);
        if (photo == null)
        {
            // Example: with 65 head entries, adding a new id evicts the id at index 0 and appends
            // the new one, so the size stays 65.
            if (pool.size() >= poolSize)
            {
                // The oldest entry is removed only when its id still maps to an entry; an entry
                // whose bitmap is already null is removed without a recycle.
                AirResPhoto temp = pool.get(poolMap.get(0));
                if (temp != null)
                {
                    if (temp.getPhoto() != null)
                    {
                        // 如果有listener则触发事件告诉NULL
                        PhotoDownLoadListener pDownLoadListener = temp.getpDownloadlistener();
                        if (pDownLoadListener != null)
                        {
                            // The listener gets a success call with null bitmap and drawable
                            // before the recycle, so a view holding this bitmap can drop it rather
                            // than draw a recycled bitmap.
                            pDownLoadListener.PhotoGetEvent(true, temp.getId(), temp.getSize(), null, null);
                        }
                        // pool已满时，回收第一个
                        Log.i(ResPhotoController.class, "PhotoPoolUpdate pool clean [Bitmap=" + temp.getPhoto() + "]");
                        temp.getPhoto().recycle();
                        temp.setPhoto(null);
                        System.gc();
                    }
                    // The id is read again from index 0 before that index is removed, so the map
                    // entry and the list position are removed together.
                    pool.remove(poolMap.get(0));
                    poolMap.remove(0);
                }
            }
            // New entries carry the listener so that a later eviction or pool clean can tell that
            // caller its bitmap is gone.
            AirResPhoto p = new AirResPhoto();
            p.setId(photoId);
            p.setPhoto(bitmap);
            p.setSize(size);
            p.setpDownloadlistener(listener);
            pool.put(photoId, p);
            poolMap.add(photoId);
            ret = p;
        }
        else
        {
            // On a hit only the listener is replaced; the caller gets the pooled entry and must
            // handle its own bitmap.
            photo.setpDownloadlistener(listener);
            ret = photo;
        }

        return ret;
    }

    /**
     * Synchronized on the class like PhotoPoolUpdate, so a clean cannot run while an entry is
     * being added or evicted.
     */
    public static synchronized void PhotoGetHeadPoolClean()
    {
        try
        {
            // Each entry's listener is told with null bitmap and drawable before its bitmap is
            // recycled; bitmaps that are already recycled are skipped.
            for (int i = 0; i < PhotoHeadPoolMap.size(); i++)
            {
                AirResPhoto p = PhotoHeadPool.get(PhotoHeadPoolMap.get(i));
                if (p != null)
                {
                    PhotoDownLoadListener listener = p.getpDownloadlistener();
                    if (listener != null)
                        listener.PhotoGetEvent(true, p.getId(), p.getSize(), null, null);
                    Bitmap b = p.getPhoto();
                    if (b != null && !b.isRecycled())
                        b.recycle();
                }
                PhotoHeadPool.remove(PhotoHeadPoolMap.get(i));
            }
        }
        catch (Exception e)
        {}
        // The clears run after the loop whether or not a listener threw, so the pool and its list
        // always end empty and in step.
        PhotoHeadPool.clear();
        PhotoHeadPoolMap.clear();
    }

    /**
     * Does for the original pool the same as PhotoGetHeadPoolClean does for the head pool.
     */
    public static synchronized void PhotoGetOriginalPoolClean()
    {
        try
        {
            for (int i = 0; i < PhotoOriginalPoolMap.size(); i++)
            {
                AirResPhoto p = PhotoOriginalPool.get(PhotoOriginalPoolMap.get(i));
                if (p != null)
                {
                    PhotoDownLoadListener listener = p.getpDownloadlistener();
                    if (listener != null)
                        listener.PhotoGetEvent(true, p.getId(), p.getSize(), null, null);
                    Bitmap b = p.getPhoto();
                    if (b != null && !b.isRecycled())
                        b.recycle();
                }
                PhotoOriginalPool.remove(PhotoOriginalPoolMap.get(i));
            }
        }
        catch (Exception e)
        {}
        PhotoOriginalPool.clear();
        PhotoOriginalPoolMap.clear();
    }

    /**
     * Called before uploads, reports and hit-list requests, so those requests are not queued
     * behind pending photo downloads.
     */
    public static void PhotoGetTerminate()
    {
        AirEngine.serviceResourcePhotoGetTerminate();
    }

    /**
     * Returns a drawable at once on a pool or file hit; otherwise returns null, and the listener
     * later gets the bitmap through PhotoGetEvent. Example: size 100 for id "7" looks in the head
     * pool and in file photo/head/7-180, and on a miss registers the listener under "7-100" and
     * asks the engine for size 100.
     */
    public static Drawable PhotoGet(PhotoDownLoadListener listener, String photoId, int size)
    {
        BitmapDrawable drawable = null;
        // A null id, an empty or blank id, or "0" means no photo, so the method returns null with
        // no lookup and no request.
        if (photoId == null || photoId.trim().equals("") || photoId.trim().equals("0"))
            return drawable;

        // pId and pSize keep the caller's values; size itself is rewritten below for choosing the
        // head path, file name and pool.
        String pId = photoId;
        int pSize = size;
        String photoName = photoId;
        String photoPath = null;

        // pool中取图，如果有则直接返回
        AirResPhoto photo = null;
        // Any size other than PHOTO_SIZE_ORIGINAL is rewritten to PHOTO_SIZE_HEAD here, so the
        // pool lookup, file path and file name all use 180.
        if (size == PHOTO_SIZE_ORIGINAL)
        {
            photoPath = "photo/original";
            if (PhotoOriginalPool.get(photoId) != null)
            {
                photo = PhotoOriginalPool.get(photoId);
            }
        }
        else
        {
            size = PHOTO_SIZE_HEAD;
            photoPath = "photo/head";
            photo = PhotoHeadPool.get(photoId);
        }
        // The file name is the id plus the pool size, so original files are "id-240.jpg" and head
        // files "id-180" with no suffix.
        photoName += "-" + size;

        // 判断内存中是否有图片，如果有则直接返回bitmap；否则本地查询，如果有则返回bitmap；否则启动网络查询
        if (photo != null)
        {
            // A pool hit gives the entry this caller's listener, which replaces any earlier one,
            // so only this caller is told when the entry is evicted.
            photo.setpDownloadlistener(listener);
            drawable = new BitmapDrawable(photo.getPhoto());
        }
        else
        {

            // On an OutOfMemoryError the read clears both pools and returns null, so this call
            // falls through to a network request.
            Bitmap b = photoFileRead(photoPath, photoName);
            if (b != null)
            {
                // The pool follows the file: any size other than PHOTO_SIZE_ORIGINAL goes to the
                // head pool as 180.
                AirResPhoto p = PhotoPoolUpdate(pId, size, b, listener);
                if (p != null)
                    return new BitmapDrawable(p.getPhoto());
                else
                {
                    b.recycle();
                    System.gc();
                }
            }
            else
            {
                // The listener is stored under the caller's size, not the rewritten one, because
                // the engine reply carries the size that was asked for.
                photoListenerIn(pId, pSize, listener);// 保持监听器
                AirEngine.serviceResourcePhotoGet("", pId, pSize);// 图片缓存为外面传进来的size
            }
        }
        return drawable;
    }

    /**
     * Delivers the entry's bitmap to its listener; a null photo throws at the first getter and
     * ends in the catch, which only logs.
     */
    public static void PhotoGetEvent(boolean isOk, AirResPhoto photo)
    {
        try
        {
            // The listener comes from the entry, so after a pool hit it is the one stored by
            // PhotoPoolUpdate, not necessarily the one registered for the request.
            PhotoDownLoadListener listener = photo.getpDownloadlistener();
            if (listener != null && photo != null)
            {
                listener.PhotoGetEvent(isOk, photo.getId(), photo.getSize(), photo.getPhoto(), new BitmapDrawable(photo.getPhoto()));
            }
        }
        catch (Exception e)
        {
            Log.e(ResPhotoController.class, "PhotoGetEvent error!!");
        }
    }

    /**
     * Handles a download reply: on success the bytes are saved to the file cache, decoded and
     * pooled, and the listener is called; on any failure the listener gets false with a null
     * bitmap.
     */
    public static void PhotoGetEvent(boolean isOk, StructImage image)
    {
        if (image != null)
        {
            // The listener is taken out before isOk is checked, so a failed reply also clears the
            // pending registration.
            PhotoDownLoadListener listener = photoListenerOut(image.resId, image.size);
            if (isOk == true)
            {
                boolean post = false;
                String pId = image.resId;
                int pSize = image.size;
                String photoPath = null;
                // File path, name and pool follow the same rule as PhotoGet: anything not
                // PHOTO_SIZE_ORIGINAL is stored as a 180 head image.
                if (pSize != PHOTO_SIZE_ORIGINAL)
                {
                    pSize = PHOTO_SIZE_HEAD;
                    photoPath = "photo/head";
                }
                else
                {
                    photoPath = "photo/original";
                }
                // Example: a reply for id "7" with size 100 is saved as photo/head/7-180, and the
                // listener is called with size 180 from the pooled entry.
                String photoName = pId + "-" + pSize;
                // Returns null when the buffer is null, when decoding fails or on an
                // OutOfMemoryError; in each case post stays false and the failure branch below
                // runs.
                Bitmap b = photoFileSave(photoPath, photoName, image.buf);
                if (b != null)
                {
                    AirResPhoto p = PhotoPoolUpdate(pId, pSize, b, listener);
                    // pSize is always a pool size here, so p is the pooled photo.
                    PhotoGetEvent(true, p);
                    post = true;
                    if (p == null)
                    {
                        b.recycle();
                        System.gc();
                    }
                }
                // The failure object carries the reply's own size, unlike the success path, which
                // reports the pooled size.
                if (!post)
                {
                    AirResPhoto p = new AirResPhoto();
                    p.setId(image.resId);
                    p.setPhoto(null);
                    p.setSize(image.size);
                    p.setpDownloadlistener(listener);
                    PhotoGetEvent(false, p);
                }
            }
            else
            {
                AirResPhoto p = new AirResPhoto();
                p.setId(image.resId);
                p.setPhoto(null);
                p.setSize(image.size);
                p.setpDownloadlistener(listener);
                PhotoGetEvent(false, p);
            }
        }
    }

    /**
     * A null byte array sends nothing and leaves the previous upload listener in place; otherwise
     * the listener is replaced and pending photo downloads are stopped before the report is sent.
     */
    public static void PhotoReport(PhotoUploadedListener listener, byte[] photo, String content, int locationType,
            String locationX, String locationY)
    {
        if (photo != null)
        {
            // Set before the request so that progress and result events for this report reach this
            // listener.
            photoUpLoadListener = listener;
            PhotoGetTerminate();
            AirEngine.serviceResourceReport(1, photo, photo.length, content, locationType, locationX, locationY);
        }
    }

    /**
     * An image reply reports its resId, a null image reports an empty string, and listener
     * exceptions are dropped.
     */
    public static void PhotoReportEvent(boolean isOk, StructImage image)
    {
        try
        {
            if (photoUpLoadListener != null)
            {
                photoUpLoadListener.PhotoUploadedEvent(isOk, (image != null ? image.resId : ""));
            }
        }
        catch (Exception e)
        {}
    }

    /**
     * Follows the same order as PhotoReport: replace the listener, stop pending photo downloads,
     * then send the upload with its byte length.
     */
    public static void PhotoUpload(PhotoUploadedListener listener, byte[] photo, String content)
    {
        if (photo != null)
        {
            photoUpLoadListener = listener;
            PhotoGetTerminate();
            AirEngine.serviceResourceUpload(1, photo, photo.length, content);
        }
    }

    /**
     * On success the id is added to the user's photo list at once, and image work runs off the
     * calling thread; the result is posted back through EVENT_MMI_PHOTO_UPLOAD with the head photo, or null
     * if any step failed.
     */
    public static void PhotoUploadEvent(boolean isOk, StructImage image)
    {
        // Success needs a non-null image with a non-null buffer; anything else is reported as a
        // failure with an empty id.
        if (isOk == true && image != null && image.buf != null)
        {
            final StructImage p = image;
            final String pId = image.resId;
            // The user's photo list gets the new id at once, with zero counts and an empty place,
            // before any file work starts.
            AirContact user = AccountController.getUserInfo();
            user.PhotosUpdate(image.resId, 0, "", 0);

            /* 在子线程中保存原图并生成头图 */
            Thread thread = new Thread() {
                @Override
                public void run()
                {
                    // Stays null unless the head image is saved and pooled, so the message posted
                    // below carries null after any failure.
                    AirResPhoto photo = null;
                    try
                    {
                        // The original is saved under its final name, photo/original/id-240.jpg,
                        // and pooled without a listener; a failed save only skips that pool step.
                        String photoName = pId + "-" + PHOTO_SIZE_ORIGINAL;
                        Bitmap b = photoFileSave("photo/original", photoName, p.buf);
                        if (b != null)
                        {
                            // The return value is not used; only the head entry is sent back to
                            // the caller.
                            PhotoPoolUpdate(pId, PHOTO_SIZE_ORIGINAL, b, null);
                        }
                        // The head image is a 180 by 180 scale of a second decode of the upload,
                        // stored as JPEG at quality 80 and decoded again so the pooled bitmap
                        // matches the saved file.
                        photoName = pId + "-" + PHOTO_SIZE_HEAD;
                        Bitmap b_temp = PicFactory.getNormalImage(p.buf);
                        b = PicFactory.imageScale(b_temp, PHOTO_SIZE_HEAD, PHOTO_SIZE_HEAD);
                        ByteArrayOutputStream streamOut = new ByteArrayOutputStream();
                        b.compress(Bitmap.CompressFormat.JPEG, 80, streamOut);
                        // Recycled after the compress: a 180 by 180 decode scales to itself.
                        b_temp.recycle();
                        byte[] buf = streamOut.toByteArray();
                        b.recycle();
                        b = photoFileSave("photo/head", photoName, buf);
                        if (b != null)
                        {
                            photo = PhotoPoolUpdate(pId, PHOTO_SIZE_HEAD, b, null);
                        }
                    }
                    catch (Exception e)
                    {}
                    // Sent after the catch, so a message is posted whether the image steps succeed
                    // or throw an Exception.
                    AirEngine.SendMessage(AirEngine.EVENT_MMI_PHOTO_UPLOAD, 0, photo);
                }
            };

            thread.start();
        }
        else
        {
            // Routes the failure through the overload below, which tells the upload listener false
            // with an empty id.
            PhotoUploadEvent(false, (AirResPhoto) null);
        }
    }

    /**
     * Tells the upload listener the result with the photo id, or with an empty string when photo
     * is null; listener exceptions are dropped.
     */
    public static void PhotoUploadEvent(boolean isOk, AirResPhoto photo)
    {
        try
        {
            if (photoUpLoadListener != null)
            {
                photoUpLoadListener.PhotoUploadedEvent(isOk, (photo != null ? photo.getId() : ""));
            }
        }
        catch (Exception e)
        {}
    }

    /**
     * Forwards upload progress unchanged to the current upload listener, if any.
     */
    public static void PhotoUploadProgressEvent(int progress)
    {
        try
        {
            if (photoUpLoadListener != null)
            {
                photoUpLoadListener.PhotoUploadProgress(progress);
            }
        }
        catch (Exception e)
        {}
    }

    /**
     * Returns null for a missing or empty file or when decoding fails; PhotoGet treats every null
     * as a cache miss.
     */
    protected static Bitmap photoFileRead(String photoPath, String photoName)
    {
        Bitmap b = null;
        String pname = photoName;
        try
        {
            // This compares references, which matches here because the callers pass the same
            // string literal and Java interns literals; a path built at runtime would not match
            // and would miss the ".jpg" suffix.
            if (photoPath == "photo/original")
                pname += ".jpg";
            if (ioOperate == null)
                ioOperate = new IOoperate();
            byte[] temp = ioOperate.fileRead(photoPath, pname);
            if (temp != null && temp.length > 0)
            {
                b = BitmapFactory.decodeByteArray(temp, 0, temp.length);
            }
        }
        catch (OutOfMemoryError e)
        {
            // Only OutOfMemoryError is caught: both pools are emptied to free bitmap memory, and
            // null is returned so the caller goes on as on a miss.
            PhotoGetHeadPoolClean();
            PhotoGetOriginalPoolClean();
        }
        return b;
    }

    /**
     * Writes the bytes first and decodes them afterwards, so a decode that fails or runs out of
     * memory still leaves the file on disk; a null array writes nothing and returns null.
     */
    protected static Bitmap photoFileSave(String photoPath, String photoName, byte[] photo)
    {
        Bitmap b = null;
        if (photo != null)
        {
            String pname = photoName;
            try
            {
                // The same literal comparison as in photoFileRead decides the ".jpg" suffix, so
                // saved and read names agree.
                if (photoPath == "photo/original")
                    pname += ".jpg";
                if (ioOperate == null)
                    ioOperate = new IOoperate();
                ioOperate.fileSave(photoPath, pname, photo, false);
                b = BitmapFactory.decodeByteArray(photo, 0, photo.length);
            }
            catch (OutOfMemoryError e)
            {
                Log.e(ResPhotoController.class, "OutOfMemoryError  +" + e.toString());
                // Freeing both pools here lets later decodes succeed; this call still returns
                // null.
                PhotoGetHeadPoolClean();
                PhotoGetOriginalPoolClean();
            }
        }
        return b;
    }

    /**
     * Only sends the request; PhotoChangedEvent applies the result.
     */
    public static void PhotoChange(String photoId)
    {
        AirEngine.serviceResourcePhotoChange(photoId);
    }

    /**
     * The user's photo id changes only when the reply succeeds and carries an image, while the
     * manage listener is told the outcome in every case.
     */
    public static void PhotoChangedEvent(boolean isOk, StructImage image)
    {
        if (isOk == true)
        {
            if (image != null)
            {
                // The user record is fetched each time and is not checked for null.
                AirContact user = AccountController.getUserInfo();
                user.setPhotoId(image.resId);
            }
        }

        if (photoManageListener != null)
            photoManageListener.PhotoChangedEvent(isOk);
    }

    /**
     * The leading 1 is the same first argument every resource request in this class passes to the
     * engine.
     */
    public static void PhotoRemove(String resId)
    {
        AirEngine.serviceResourceRemove(1, resId);
    }

    /**
     * The photo is taken out of the user's list only on success with an image, and the manage
     * listener is always told the outcome.
     */
    public static void PhotoRemovedEvent(boolean isOk, StructImage image)
    {
        if (isOk)
        {
            if (image != null)
            {
                AirContact user = AccountController.getUserInfo();
                user.PhotosRemove(image.resId);
            }
        }

        if (photoManageListener != null)
            photoManageListener.PhotoRemovedEvent(isOk);
    }

    /**
     * The reply arrives through PhotoListGetEvent, which rebuilds the user's photo list.
     */
    public static void PhotoListGet()
    {
        AirEngine.serviceResourceListGet(1);
    }

    /**
     * The user's list is cleared and rebuilt only when the reply succeeds and holds an images
     * array; a failure or null array keeps the old list.
     */
    public static void PhotoListGetEvent(boolean isOk, StructImages images)
    {
        if (isOk)
        {
            if (images != null)
            {
                if (images.images != null)
                {
                    AirContact user = AccountController.getUserInfo();
                    // The list is cleared first, so photos removed on the server also disappear
                    // locally, and each reply replaces the whole list.
                    user.PhotosClean();
                    for (int i = 0; i < images.images.length; i++)
                    {
                        user.PhotosUpdate(images.images[i].resId, images.images[i].countComment, images.images[i].countScore, images.images[i].place);
                    }
                }
            }

        }

        if (photoManageListener != null)
            photoManageListener.PhotoListEvent(isOk);
    }


    /**
     * Returns the live list itself, so callers see it emptied by PhotoHitTopAll or PhotoHitTopNew
     * and refilled by PhotoHitTopEvent.
     */
    public static List<AirResPhoto> PhotoHitLocal()
    {
        return ContactPhotoHit;
    }

    /**
     * The shared hit list is emptied before the request, so PhotoHitLocal returns an empty list
     * until the reply arrives.
     */
    public static void PhotoHitTopAll(int sex)
    {
        PhotoGetTerminate();
        ContactPhotoHit.clear();
        // The second argument picks the ranking: 1 here and 2 in PhotoHitTopNew, with the same sex
        // filter.
        AirEngine.serviceResourceHitTop(1, 1, sex);
    }

    /**
     * Matches PhotoHitTopAll except for the ranking argument 2.
     */
    public static void PhotoHitTopNew(int sex)
    {
        PhotoGetTerminate();
        ContactPhotoHit.clear();
        AirEngine.serviceResourceHitTop(1, 2, sex);
    }

    /**
     * The shared list is rebuilt only on a successful reply with images; otherwise it stays as it
     * was, which is empty after a request from this class.
     */
    public static void PhotoHitTopEvent(boolean isOk, StructImages list)
    {
        if (isOk == true)
        {
            if (list != null)
            {
                if (list.images != null)
                {
                    // The list is cleared again before filling, so a reply with no preceding
                    // request still replaces the entries and never adds to them.
                    ContactPhotoHit.clear();
                    for (int i = 0; i < list.images.length; i++)
                    {
                        AirResPhoto p = new AirResPhoto();
                        p.setOwnerIpocid(list.images[i].owner_ipocid);
                        p.setOwnerDisplayname(list.images[i].owner_displayname);
                        p.setId(list.images[i].resId);
                        p.setNoteNum(list.images[i].countComment);
                        p.setScore(list.images[i].countScore);
                        p.setPlace(list.images[i].place);
                        ContactPhotoHit.add(p);
                    }
                }
            }
        }

        // The listener gets the shared list object, not a copy, so a later hit request also
        // changes what it holds.
        if (photoHitListener != null)
            photoHitListener.PhotoHitTopEvent(isOk, ContactPhotoHit);
    }

    /**
     * Asks for hits related to one resource; the reply goes to PhotoHitMineEvent.
     */
    public static void PhotoHitMine(String resId)
    {
        AirEngine.serviceResourceHitMine(1, resId, 3);
    }

    public static void PhotoHitMineEvent(boolean isOk, StructImages list)
    {
        // A new list for each reply, so unlike the top list, results do not touch the shared hit
        // list, and a failure hands the listener an empty list.
        List<AirResPhoto> plist = new ArrayList<AirResPhoto>();
        if (isOk == true)
        {
            if (list != null)
            {
                if (list.images != null)
                {
                    for (int i = 0; i < list.images.length; i++)
                    {
                        AirResPhoto p = new AirResPhoto();
                        p.setOwnerIpocid(list.images[i].owner_ipocid);
                        p.setOwnerDisplayname(list.images[i].owner_displayname);
                        p.setId(list.images[i].resId);
                        p.setNoteNum(list.images[i].countComment);
                        p.setScore(list.images[i].countScore);
                        p.setPlace(list.images[i].place);
                        plist.add(p);
                    }
                }
            }
        }

        if (photoHitListener != null)
            photoHitListener.PhotoHitMineEvent(isOk, plist);
    }

    /**
     * A null photo is ignored, and an earlier photo stored under the same id is replaced.
     */
    private static void photoNoteCacheIn(AirResPhoto photo)
    {
        if (photo != null)
        {
            PhotoNoteCache.put(photo.getId(), photo);
        }
    }

    /**
     * Reading and removing together means each reply claims the stored photo once; a reply with no
     * stored photo gets null.
     */
    private static AirResPhoto photoNoteCacheOut(String photoId)
    {
        AirResPhoto photo = PhotoNoteCache.get(photoId);
        PhotoNoteCache.remove(photoId);
        return photo;
    }

    /**
     * The photo is stored by id so that PhotoNotesGetEvent can fill its notes from the reply; a
     * null photo sends no request.
     */
    public static void PhotoNotesGet(AirResPhoto photo, int numBegin, int numCount)
    {
        if (photo != null)
        {
            Log.i(ResPhotoController.class, "PhotoNotesGet--photoID=" + photo.getId());
            photoNoteCacheIn(photo);
            AirEngine.serviceResourceNotesGet(1, photo.getId(), numBegin, numCount);
        }
    }

    /**
     * The stored photo is taken out even on failure, and the note listener gets the paging numbers
     * from the reply in every case.
     */
    public static void PhotoNotesGetEvent(boolean isOk, StructNotes notes)
    {
        if (notes != null)
        {
            // The reply is matched by res_id, so concurrent requests for the same photo share one
            // stored entry and only the first reply finds it.
            AirResPhoto photo = photoNoteCacheOut(notes.res_id);
            if (isOk == true)
            {
                if (notes.notes != null && photo != null)
                {
                    // The photo's own list is cleared and refilled in place, so any holder of this
                    // list sees the new page; earlier pages are not kept.
                    List<AirResNote> ns = photo.getNotes();
                    ns.clear();
                    for (int i = 0; i < notes.notes.length; i++)
                    {
                        AirResNote n = new AirResNote();
                        n.setId(notes.notes[i].id);
                        n.setIpocid(notes.notes[i].ipocid);
                        n.setDisplayname(notes.notes[i].displayname);
                        n.setPhotoId(notes.notes[i].photoId);
                        n.setScore(notes.notes[i].score);
                        n.setContent(notes.notes[i].content);
                        n.setDate(notes.notes[i].date);
                        n.setTip(notes.notes[i].tip);
                        n.setState(notes.notes[i].state);
                        StructNoteThread[] threads = notes.notes[i].threads;
                        if (threads != null)
                        {
                            List<AirResNoteSub> subs = n.getNoteReply();
                            subs.clear();
                            for (int x = 0; x < threads.length; x++)
                            {
                                AirResNoteSub sub = new AirResNoteSub();
                                sub.setId(threads[x].id);
                                sub.setIpocid(threads[x].ipocid);
                                sub.setDisplayname(threads[x].displayname);
                                sub.setPhotoId(threads[x].photoId);
                                sub.setScore(threads[x].score);
                                sub.setContent(threads[x].content);
                                sub.setDate(threads[x].date);
                                sub.setTip(threads[x].tip);
                                sub.setState(threads[x].state);
                                subs.add(sub);
                            }
                        }
                        ns.add(n);
                    }
                }
            }

            // The listener gets only the paging numbers and reads the notes from the photo it
            // passed in.
            if (photoNoteListener != null)
                photoNoteListener.PhotoNoteListEvent(isOk, notes.numBegin, notes.numCount, notes.numMax);
        }
    }

    /**
     * A null noteReplyId or an empty one removes the note itself; a non-empty one removes that
     * reply under noteId, as handled in PhotoNoteRemoveEvent.
     */
    public static void PhotoNoteRemove(AirResPhoto photo, String noteId, String noteReplyId)
    {
        if (photo != null)
        {
            photoNoteCacheIn(photo);
            AirEngine.serviceResourceNoteRemove(1, photo.getId(), noteId, noteReplyId);
        }
    }

    /**
     * Nothing is deleted from the local lists: the matching note or reply is marked deleted and
     * its text replaced with a fixed deleted notice.
     */
    public static void PhotoNoteRemoveEvent(boolean isOk, StructNote note)
    {
        if (note != null)
        {
            // The stored photo is removed whether or not the removal succeeded.
            AirResPhoto photo = photoNoteCacheOut(note.id_res);
            if (isOk == true)
            {
                if (photo != null)
                {
                    List<AirResNote> ns = photo.getNotes();
                    for (int i = 0; i < ns.size(); i++)
                    {
                        AirResNote n = ns.get(i);
                        // The reply's id_parent names the top-level note; each note's id is read
                        // without a null check.
                        if (n.getId().equals(note.id_parent))
                        {
                            // A non-empty note.id means a reply was removed, so only the reply
                            // with that id under this note is marked.
                            if (!Utils.isEmpty(note.id))
                            {
                                List<AirResNoteSub> subs = n.getNoteReply();
                                for (int x = 0; x < subs.size(); x++)
                                {
                                    if (subs.get(x).getId().equals(note.id))
                                    {
                                        subs.get(x).setState(AirResNote.RES_NOTE_STATE_DELETED);
                                        subs.get(x).setContent("该回复已被删除！");
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                // The break here ends the search once the note itself is marked;
                                // the reply branch ends only its inner loop and the outer scan
                                // goes on.
                                n.setState(AirResNote.RES_NOTE_STATE_DELETED);
                                n.setContent("该评论已被删除！");
                                break;
                            }
                        }
                    }
                }
            }

            if (photoNoteListener != null)
                photoNoteListener.PhotoNoteRemovedEvent(isOk);
        }
    }

    /**
     * Sends the score and text for the photo and stores the photo so the reply can add the new
     * note to it.
     */
    public static void PhotoNoteScore(AirResPhoto photo, String score, String content)
    {
        if (photo != null)
        {
            photoNoteCacheIn(photo);
            AirEngine.serviceResourceNoteScore(1, photo.getId(), score, content);
        }
    }

    /**
     * A code of 0 is the only success value; any other code, such as a limit code, leaves the
     * notes as they were and is passed to the listener as it came.
     */
    public static void PhotoNoteScoreEvent(int code, StructNote note)
    {
        if (note != null)
        {
            AirResPhoto photo = photoNoteCacheOut(note.id_res);
            // On success a note is built locally from the current user and the reply's score and
            // text, stamped with local time, rather than reloaded from the server.
            if (code == 0)
            {
                if (photo != null)
                {
                    List<AirResNote> ns = photo.getNotes();
                    AirResNote n = new AirResNote();
                    n.setId(note.id_parent);
                    n.setIpocid(AccountController.getUserInfo().getIpocId());
                    n.setDisplayname(AccountController.getUserInfo().getDisplayName());
                    n.setPhotoId(AccountController.getUserInfo().getPhotoId());
                    n.setScore(note.score);
                    n.setContent(note.content);
                    n.setDate(Utils.getTime());

                    // Inserted at index 0 so the newest note shows first, and the note count is
                    // raised by one to match.
                    ns.add(0, n);
                    photo.setNoteNum(photo.getNoteNum() + 1);

                    MyNewsController.setNewNotify();
                }
            }

            if (photoNoteListener != null)
            {
                photoNoteListener.PhotoNoteScoreEvent(code);
            }
        }
    }

    /**
     * Same flow as PhotoNoteScore but without a score; PhotoNoteCommentEvent adds the local note.
     */
    public static void PhotoNoteComment(AirResPhoto photo, String content)
    {
        if (photo != null)
        {
            photoNoteCacheIn(photo);
            AirEngine.serviceResourceNoteComment(1, photo.getId(), content);
        }
    }

    /**
     * Mirrors PhotoNoteScoreEvent: on code 0 a note from the current user goes to the front and
     * the count rises by one; the listener always gets the code.
     */
    public static void PhotoNoteCommentEvent(int code, StructNote note)
    {
        if (note != null)
        {
            AirResPhoto photo = photoNoteCacheOut(note.id_res);
            if (code == 0)
            {
                if (photo != null)
                {
                    List<AirResNote> ns = photo.getNotes();

                    AirResNote n = new AirResNote();
                    n.setId(note.id_parent);
                    n.setIpocid(AccountController.getUserInfo().getIpocId());
                    n.setDisplayname(AccountController.getUserInfo().getDisplayName());
                    n.setPhotoId(AccountController.getUserInfo().getPhotoId());
                    n.setScore(note.score);
                    n.setContent(note.content);
                    n.setDate(Utils.getTime());

                    ns.add(0, n);
                    photo.setNoteNum(photo.getNoteNum() + 1);

                    MyNewsController.setNewNotify();
                }
            }

            if (photoNoteListener != null)
            {
                photoNoteListener.PhotoNoteCommentEvent(code);
            }
        }
    }

    /**
     * The reply is sent under noteId; PhotoNoteReplyEvent attaches it locally to the note with
     * that id.
     */
    public static void PhotoNoteReply(AirResPhoto photo, String noteId, String content)
    {
        if (photo != null)
        {
            photoNoteCacheIn(photo);
            AirEngine.serviceResourceNoteReply(1, photo.getId(), noteId, content);
        }
    }

    /**
     * On success the new reply goes to the front of its parent note's replies; the photo's note
     * count is not changed.
     */
    public static void PhotoNoteReplyEvent(boolean isOk, StructNoteThread note)
    {
        if (note != null)
        {
            AirResPhoto photo = photoNoteCacheOut(note.id_res);
            if (isOk == true)
            {
                if (photo != null)
                {
                    List<AirResNote> ns = photo.getNotes();
                    for (int i = 0; i < ns.size(); i++)
                    {
                        // Only the first note whose id matches id_parent gets the reply; when none
                        // matches, nothing is added.
                        if (ns.get(i).getId().equals(note.id_parent))
                        {
                            List<AirResNoteSub> nsubs = ns.get(i).getNoteReply();
                            AirResNoteSub n = new AirResNoteSub();
                            n.setId(note.id);
                            n.setIpocid(AccountController.getUserInfo().getIpocId());
                            n.setDisplayname(AccountController.getUserInfo().getDisplayName());
                            n.setPhotoId(AccountController.getUserInfo().getPhotoId());
                            n.setScore(note.score);
                            n.setContent(note.content);
                            n.setDate(Utils.getTime());
                            nsubs.add(0, n);
                            break;
                        }
                    }

                    // Runs on every successful reply that found its stored photo, even when no
                    // parent note matched.
                    MyNewsController.setNewNotify();
                }
            }

            if (photoNoteListener != null)
            {
                photoNoteListener.PhotoNoteReplyEvent(isOk);
            }
        }
    }

    // ----------------------------------------------------------------------------------------------------
    // Hit photos
    // ----------------------------------------------------------------------------------------------------
    private static List<AirResPhoto> ContactPhotoHit = new ArrayList<AirResPhoto>();
}
