/*
 * Reads the common-question list from an XML resource on a background thread and hands it back
 * through a callback. The single shared instance comes from getInstance. Each ItemData element
 * becomes one CommonQuestionInfo, filled from its Title and SubTitle children. Results and errors
 * are delivered through ReaderListener on the worker thread.
 */
package com.cyvenor.gamesdk.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.entity.CommonQuestionInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlReader {

    public static final String ITEM_DATA = "ItemData";
    public static final String TITLE = "Title";
    public static final String SUB_TITLE = "SubTitle";

    /**
     * volatile makes other threads see a fully constructed instance once the unlocked null check
     * passes.
     */
    private static volatile XmlReader instance;

    private XmlReader() {}

    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static XmlReader getInstance(){
        if(instance ==null){
            synchronized (XmlReader.class){
                if(instance==null){
                    instance = new XmlReader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once; parsing and both callbacks run on a newly started thread, not the caller's.
     */
    public void readCommonQuestionList(final Context context, final ReaderListener<List<CommonQuestionInfo>> readerListener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<CommonQuestionInfo> questionList = null;
                CommonQuestionInfo questionInfo = null;
                XmlResourceParser xmlResourceParser = context.getResources().getXml(ResourceIds.getXmlId("imgo_game_sdk_common_question_cfg"));
                try {
                    int eventType = xmlResourceParser.getEventType();
                    while(eventType != XmlPullParser.END_DOCUMENT) {
                        switch(eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                // The list is created only when the parser reports START_DOCUMENT,
                                // so it stays null if that event is never seen.
                                questionList = new ArrayList<>();
                                break;
                            case XmlPullParser.START_TAG:
                                if(ITEM_DATA.equals(xmlResourceParser.getName())){
                                    questionInfo = new CommonQuestionInfo();
                                    // Every item starts with the hide-sub flag set to true.
                                    questionInfo.setHideSub(true);
                                }
                                if(TITLE.equals(xmlResourceParser.getName())){
                                    // nextText returns the element's text and leaves the parser on
                                    // its END_TAG, so the next() below moves past it.
                                    questionInfo.setTitle(xmlResourceParser.nextText());
                                }
                                if(SUB_TITLE.equals(xmlResourceParser.getName())){
                                    questionInfo.setSubTitle(xmlResourceParser.nextText());
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                if(ITEM_DATA.equals(xmlResourceParser.getName())){
                                    // An item joins the list only when its closing ItemData tag is
                                    // reached.
                                    questionList.add(questionInfo);
                                }
                                break;
                        }
                        eventType = xmlResourceParser.next();
                    }
                } catch (XmlPullParserException ex) {
                    if(readerListener!=null){
                        readerListener.onError(ex);
                    }
                    ex.printStackTrace();
                } catch (IOException ex){
                    if(readerListener!=null){
                        readerListener.onError(ex);
                    }
                    ex.printStackTrace();
                } finally {
                    // The parser is closed before any completion callback runs.
                    xmlResourceParser.close();
                }
                // Also runs after onError, passing the items gathered so far, or null.
                if(readerListener!=null){
                    readerListener.onComplete(questionList);
                }
            }
        }).start();
    }

    public interface ReaderListener<T> {

        void onComplete(T t);

        void onError(Throwable e);
    }
}
