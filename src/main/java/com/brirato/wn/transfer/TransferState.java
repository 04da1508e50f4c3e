/*
 * Moves files and contacts between two devices over plain sockets, and separately groups photos
 * that look alike. The sending side opens a new connection to port 9999 for every message: a file
 * name, then that file's raw bytes on a second connection; or a contacts marker line followed by
 * JSON; and finally a completion marker. receiveFiles handles one such exchange per call, on a
 * ServerSocket kept open across calls, and saves a file to the download path or contacts to the
 * address book. Both sides report progress through EventBus events and these public static fields;
 * sendFiles reads selectedMedia and remoteHost, so they must be filled before it runs.
 * receiveFiles, sendFiles and sendContacts block the calling thread, while findSimilarPhotos does
 * its comparisons on a thread it starts itself.
 */
package com.brirato.wn.transfer;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.brirato.wn.App;
import com.brirato.wn.entity.ContactsModel;
import com.brirato.wn.entity.MediaModel;
import com.brirato.wn.entity.TransmissionStatusModel;
import com.brirato.wn.entity.event.LoadSimilarPhotosEvent;
import com.brirato.wn.entity.event.ReceiveFileEvent;
import com.brirato.wn.entity.event.SendFileEvent;
import com.brirato.wn.entity.event.TransmissionType;
import com.brirato.wn.util.MediaLoader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class TransferState {

    public static int mode = 1;
    public static boolean isReceiving;

    // 发送文件时的数据
    public static ArrayList<MediaModel> selectedMedia = new ArrayList<>();
    /**
     * Host that sendFiles and sendContacts connect to, always on port 9999; sendFiles resets it to
     * "" when it ends, whether it succeeds or fails.
     */
    public static String remoteHost;
    /**
     * Keyed by each file's index in selectedMedia, so UI code can match a SendFileEvent index to
     * its latest status.
     */
    public static Map<Integer, TransmissionStatusModel> transmissionStatuses = new HashMap<>();
    public static boolean notifyWhenSent = false;

    // 接收文件时的数据
    public static ServerSocket serverSocket;
    /**
     * Gives every log line a "[HH:mm:ss]" prefix.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    // 0 空闲，1 接收中，2 接收完成，3 接收失败
    public static int transferStatus = 0;
    /**
     * Grows for as long as the process lives. Progress lines end in "\n", but the final "done" and
     * "failed" lines do not.
     */
    public static StringBuffer log = new StringBuffer();
    public static boolean notifyWhenReceived = false;

    // 查找相似照片时的数据：0 未开始，1 查找中，2 查找完成
    public static int similarStatus = 0;
    /**
     * Each inner list begins with the photo it was compared from, followed by every photo that
     * matched it.
     */
    public static ArrayList<ArrayList<MediaModel>> similarPhotoGroups = new ArrayList<>();

    // 接收文件
    public static void receiveFiles() {

        // 初始化ServerSocket
        if (serverSocket == null) {

            // Binds the first free port from 9999 down to 9001. If none can be bound, serverSocket
            // stays null, the accept below throws, and the call takes the failure path.
            for (int port = 9999; port > 9000; port--) {

                try {
                    serverSocket = new ServerSocket(port);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {

            // Blocks until a sender connects. One call handles one exchange, so a batch of n files
            // needs n+1 calls: one per file plus one for the completion marker.
            Socket socket = serverSocket.accept();

            InputStream inputStream = socket.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            // 首先读接收方式---文件或联系人
            String type = bufferedReader.readLine();
            // 读联系人信息
            String contactsData = "";
            // If the peer closes without sending a line, type is null, the equals call throws, and
            // the exchange is reported as failed.
            if (type.equals("联系人")) {
                // sendContacts writes the marker followed by "\n\r". readLine stops at the '\n',
                // this read() consumes the '\r', and the next readLine returns the JSON. If the
                // stream ends right after the marker, read() returns -1 and contactsData stays
                // empty.
                contactsData = bufferedReader.read() == -1 ? "" : bufferedReader.readLine();
            }

            // The first connection carries only the header line and any contacts JSON, so it is
            // closed before anything is acted on.
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
            socket.close();

            // Must match the exact text sendFiles writes after its last file.
            if (type.equals("发送完成~")) {
                // 接收完成
                transferStatus = 2;
                String msg = "[" + timeFormat.format(new Date()) + "] 接收完成~";
                log.append(msg);
                EventBus.getDefault().post(new ReceiveFileEvent(msg));
                if (notifyWhenReceived) {
                    App.getContext().showToast("接收完成~");
                }
                return;
            } else if (type.equals("联系人") && !TextUtils.isEmpty(contactsData)) {
                // 接收联系人
                transferStatus = 1;
                System.out.println("接收到联系人：" + contactsData);
                String prompt = "[" + timeFormat.format(new Date()) + "] 正在接收联系人\n";
                log.append(prompt);
                EventBus.getDefault().post(new ReceiveFileEvent(prompt));

                Gson gson = new Gson();
                Type contactsMapType = new TypeToken<HashMap<String, ArrayList<ContactsModel>>>() {
                }.getType();
                // Expects a JSON object that maps each contact name to a list of ContactsModel
                // entries. Malformed JSON makes Gson throw, which lands in the failure handler
                // below.
                HashMap<String, ArrayList<ContactsModel>> receivedContactsMap = gson.fromJson(contactsData, contactsMapType);

                Set<String> names = receivedContactsMap.keySet();
                for (String name : names) {
                    ArrayList<ContactsModel> phones = receivedContactsMap.get(name);

                    // A name whose list is missing or empty is skipped, so no empty contact is
                    // created for it.
                    if (phones != null && phones.size() > 0) {
                        String prompt1 = "[" + timeFormat.format(new Date()) + "] 正在存储联系人：" + name + "\n";
                        log.append(prompt1);
                        EventBus.getDefault().post(new ReceiveFileEvent(prompt1));

                        // 将联系人放到通信录中
                        saveContacts(name, phones);
                    }
                }

                transferStatus = 2;
                String msg = "[" + timeFormat.format(new Date()) + "] 接收完成~";
                log.append(msg);
                EventBus.getDefault().post(new ReceiveFileEvent(msg));
                if (notifyWhenReceived) {
                    App.getContext().showToast("接收完成~");
                }
                return;
            }

            // Any other header is taken to be a file name. Its bytes arrive on the next connection
            // from the same sender.
            transferStatus = 1;

            String msg1 = "[" + timeFormat.format(new Date()) + "] 正在接收：" + type + "\n";
            log.append(msg1);
            EventBus.getDefault().post(new ReceiveFileEvent(msg1));

            // The second connection carries raw bytes until the sender closes it, and that close
            // ends the read loop below.
            socket = serverSocket.accept();
            InputStream is = socket.getInputStream();

            // 只取文件名，防止写到下载目录之外
            String savePath = App.getContext().getDownloadPath() + "/" + new File(type).getName();
            // Append is false, so a file already saved under the same name is overwritten.
            FileOutputStream fileOutputStream = new FileOutputStream(savePath, false);
            byte[] b = new byte[1024];

            int len;
            while ((len = is.read(b)) != -1) {
                fileOutputStream.write(b, 0, len);
            }

            fileOutputStream.close();
            is.close();
            socket.close();

            String msg2 = "[" + timeFormat.format(new Date()) + "] 接收成功：" + type + "\n";
            log.append(msg2);
            EventBus.getDefault().post(new ReceiveFileEvent(msg2));

            MediaLoader.scanFile(App.getContext(), savePath);
        } catch (Exception e) {
            e.printStackTrace();

            transferStatus = 3;
            String msg = "[" + timeFormat.format(new Date()) + "] 接收失败！";
            log.append(msg);
            EventBus.getDefault().post(new ReceiveFileEvent(msg));
            System.out.println("FAIL");
            if (notifyWhenReceived) {
                App.getContext().showToast("接收失败！");
            }
        }
    }

    // 将联系人放到通信录中
    private static void saveContacts(String name, ArrayList<ContactsModel> phones) {
        ContentValues values = new ContentValues();
        // Inserting an empty row creates a raw contact. Its id, parsed from the returned Uri,
        // links the name and phone rows inserted next.
        Uri uri = App.getContext().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(uri);
        // 向data表插入姓名数据
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
        App.getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

        //向data表中插入电话号码
        values.clear();
        for (ContactsModel phone : phones) {
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getContent());
            App.getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            values.clear();
        }
    }

    // 发送文件
    public static void sendFiles() {

        try {

            for (int i = 0; i < selectedMedia.size(); i++) {
                MediaModel media = selectedMedia.get(i);
                File file = new File(media.getPath());
                // A missing file is marked FAIL and skipped. The other files in the batch are
                // still sent.
                if (!file.exists()) {
                    transmissionStatuses.put(i, new TransmissionStatusModel(i, TransmissionType.FAIL));
                    EventBus.getDefault().post(new SendFileEvent(i, TransmissionType.FAIL));
                    continue;
                }

                // Each file uses two connections. The first sends the name, which receiveFiles
                // reads as a line. The second streams the bytes, which receiveFiles writes to
                // disk.
                EventBus.getDefault().post(new SendFileEvent(i));

                // 先发送文件名
                Socket socket = new Socket(remoteHost, 9999);
                OutputStream outputStream = socket.getOutputStream();
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
                BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);

                // No newline is written. The receiver's readLine still returns the name because
                // this socket closes right after. A null name is sent as the text "null".
                bufferedWriter.write("" + media.getName());

                bufferedWriter.close();
                outputStreamWriter.close();
                outputStream.close();
                socket.close();

                // 再发送文件
                Socket fileSocket = new Socket(remoteHost, 9999);
                OutputStream os = fileSocket.getOutputStream();
                FileInputStream fileInputStream = new FileInputStream(media.getPath());
                byte[] b = new byte[1024];
                int len;
                long progress = 0;
                // progress counts cumulative bytes sent. A status and an event are posted for
                // every 1024-byte chunk, so a 10 KB file produces about ten updates. Past
                // Integer.MAX_VALUE bytes, the int cast wraps.
                while ((len = fileInputStream.read(b, 0, 1024)) != -1) {
                    os.write(b, 0, len);

                    progress += len;
                    transmissionStatuses.put(i, new TransmissionStatusModel(i, TransmissionType.PROGRESS, (int) progress));
                    EventBus.getDefault().post(new SendFileEvent(i));
                }

                os.close();
                fileInputStream.close();
                fileSocket.close();

                // 传输完成
                transmissionStatuses.put(i, new TransmissionStatusModel(i, TransmissionType.SUCCESS));
                EventBus.getDefault().post(new SendFileEvent(i, TransmissionType.SUCCESS));
                System.out.println("SUCCESS");

                // Before the next name connection can be accepted, the receiver has to finish this
                // file and call receiveFiles again. This pause spaces the connections apart.
                SystemClock.sleep(500);
            }

            // 通知接收方所有文件已发送完毕
            Socket socket = new Socket(remoteHost, 9999);
            // Receives the completion marker, which receiveFiles treats as the end of the batch
            // and answers by setting transferStatus to 2.
            OutputStream outputStream = socket.getOutputStream();
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);

            bufferedWriter.write("发送完成~");

            bufferedWriter.close();
            outputStreamWriter.close();
            outputStream.close();
            socket.close();

            // An event with no index refers to the whole batch and not to one file.
            EventBus.getDefault().post(new SendFileEvent(TransmissionType.SUCCESS));

            // The batch state is cleared, so selectedMedia and remoteHost must be set again before
            // the next sendFiles.
            selectedMedia.clear();
            transmissionStatuses.clear();
            remoteHost = "";

            if (notifyWhenSent) {
                App.getContext().showToast("发送完成~");
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Any exception stops the whole batch. Files after the failing one are not attempted,
            // and the receiver never gets the completion marker.
            EventBus.getDefault().post(new SendFileEvent(TransmissionType.FAIL));
            selectedMedia.clear();
            transmissionStatuses.clear();
            remoteHost = "";

            if (notifyWhenSent) {
                App.getContext().showToast("发送失败！");
            }
        }
    }

    // 发送联系人
    public static void sendContacts(String data, SendCallback callback) {
        try {
            Socket socket = new Socket(remoteHost, 9999);
            OutputStream outputStream = socket.getOutputStream();
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);

            // The "\n\r" separator matches how receiveFiles reads it: readLine, then a single
            // read() to skip the '\r', then readLine for the data.
            bufferedWriter.write("联系人" + "\n\r" + data);

            bufferedWriter.close();
            outputStreamWriter.close();
            outputStream.close();
            socket.close();

            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Reports the result of sendContacts. When a callback is given, each call invokes exactly one
     * of these two methods.
     */
    public interface SendCallback {
        void onSuccess();
        void onFailure();
    }

    // 将图片缩放为400x400，失败时返回null
    private static Bitmap loadScaledBitmap(String path) {
        try {
            Bitmap image = BitmapFactory.decodeFile(path);

            Matrix matrix = new Matrix();
            // Each axis is scaled on its own, so the aspect ratio is not kept. For example, a
            // 4000x3000 image is scaled by 0.1 horizontally and about 0.133 vertically to end up
            // 400x400. If decodeFile returns null, getWidth throws and null is returned.
            matrix.postScale(400f / image.getWidth(), 400f / image.getHeight());
            return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 查找相似照片
    public static void findSimilarPhotos(Activity activity) {
        // Results from an earlier run are cleared here, and similarStatus stays 1 until the
        // background thread sets it to 2.
        similarPhotoGroups.clear();
        similarStatus = 1;
        // The pairwise comparisons run on a new thread once MediaLoader delivers the image list.
        // Completion is signalled by similarStatus and LoadSimilarPhotosEvent.
        MediaLoader.loadImages(activity, medias -> new Thread(() -> {

            ArrayList<MediaModel> allSimilarPhotos = new ArrayList<>();
            int num = 1;
            for (MediaModel media : medias) {

                // A photo that has already matched an earlier one is not used as a starting point
                // again. The inner loop does not check this list, so such a photo can still be
                // added to later groups.
                if (allSimilarPhotos.contains(media)) {
                    continue;
                }

                ArrayList<MediaModel> similarPhotos = new ArrayList<>();
                similarPhotos.add(media);

                for (MediaModel media1 : medias) {
                    System.out.println(num);
                    num++;

                    // Paths are compared so that a photo is never compared with itself.
                    if (media.getPath().equals(media1.getPath())) {
                        continue;
                    }

                    // 图片大小相差超过1MB，不比较
                    File file1 = new File(media.getPath());
                    File file2 = new File(media1.getPath());

                    if (!file1.exists() || !file2.exists()) {
                        continue;
                    }
                    // Pairs whose file sizes differ by more than 1048576 bytes are skipped without
                    // decoding. For example, files of 3.0 MB and 4.5 MB differ by 1.5 MB and are
                    // not compared.
                    if (file1.length() > file2.length() + 1024 * 1024
                            || file1.length() < file2.length() - 1024 * 1024) {
                        continue;
                    }

                    // 获取两张图缩放后的图
                    Bitmap bitmap1 = loadScaledBitmap(media.getPath());
                    Bitmap bitmap2 = loadScaledBitmap(media1.getPath());

                    // A pair is skipped when either image fails to decode or scale.
                    if (bitmap1 == null || bitmap2 == null) {
                        continue;
                    }

                    Mat mat1 = new Mat();
                    Mat mat2 = new Mat();
                    Mat mat3 = new Mat();
                    Mat mat4 = new Mat();

                    Utils.bitmapToMat(bitmap1, mat1);
                    Utils.bitmapToMat(bitmap2, mat2);

                    // Both images become single-channel gray at the same 400x400 size, so the two
                    // matrices line up element by element.
                    Imgproc.cvtColor(mat1, mat3, Imgproc.COLOR_BGR2GRAY);
                    Imgproc.cvtColor(mat2, mat4, Imgproc.COLOR_BGR2GRAY);

                    // Converted to 32-bit float, the element type compareHist works on.
                    mat3.convertTo(mat3, CvType.CV_32F);
                    mat4.convertTo(mat4, CvType.CV_32F);

                    // 计算两张图的相关系数
                    double resultCoeff = Imgproc.compareHist(mat3, mat4, Imgproc.CV_COMP_CORREL);
                    mat1.release();
                    mat2.release();
                    mat3.release();
                    mat4.release();
                    System.out.println((num - 1) + "____" + resultCoeff);
                    // 相似度达到90%
                    if (resultCoeff >= 0.9) {
                        System.out.println(media.getPath());
                        System.out.println(media1.getPath());
                        allSimilarPhotos.add(media1);
                        similarPhotos.add(media1);
                    }
                }

                // A group holding only its starting photo found no match and is dropped.
                if (similarPhotos.size() > 1) {
                    similarPhotoGroups.add(similarPhotos);
                }
            }

            System.out.println("loadSimilarPhotos-success");
            similarStatus = 2;
            EventBus.getDefault().post(new LoadSimilarPhotosEvent());
        }).start());
    }
}
