/*
 * Turns server JSON responses, wrapped in JsonUtil, into the app's model objects: child and
 * guardian info, calendar entries, notices, albums, files, boards and comments. Most builders
 * follow one pattern. If JsonUtil exposes a row list, they walk it by index, copy each row's keys
 * into a new model item, often under shorter field names, and return a fresh ArrayList. If there
 * is no list, they return an empty list rather than null. The comment builders can also append to
 * a list the caller owns, and the inquiry-comment builder inserts day-separator items between rows
 * from different days.
 */
package kr.co.belmeto.hsolution.edu.data;

import android.text.TextUtils;

import com.utils.DateUtil;
import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.co.belmeto.hsolution.edu.data.model.AlbumItem;
import kr.co.belmeto.hsolution.edu.data.model.BoardItem;
import kr.co.belmeto.hsolution.edu.data.model.CalendarItem;
import kr.co.belmeto.hsolution.edu.data.model.ChildInfo;
import kr.co.belmeto.hsolution.edu.data.model.CommentItem;
import kr.co.belmeto.hsolution.edu.data.model.FileInfo;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.data.model.ParentsInquiryitem;
import kr.co.belmeto.hsolution.edu.data.model.SelUserInfo;
import kr.co.belmeto.hsolution.edu.ui.menu.parentsnotice.ParentsNoticeItem;

public class DataJsonParserMgr {
    /**
     * Log tag passed to LogMgr when a row fails in setParentsInquiryCommentList.
     */
    static String TAG = "DataJsonParserMgr";

    /**
     * Convenience overload that wraps the raw JSON text in a JsonUtil and delegates to the
     * JsonUtil version. Parsing behaviour on malformed text is whatever the JsonUtil constructor
     * does.
     */
    public static void setChildInfo(ChildInfo _out, String _jsonStr) {
        setChildInfo(_out, new JsonUtil(_jsonStr));
    }

    /**
     * Reads top-level keys with get, not list rows, so it expects the response to describe a
     * single child. It writes into the caller's ChildInfo instead of returning a new one, so
     * fields not listed here keep their earlier values.
     */
    public static void setChildInfo(ChildInfo _out, JsonUtil _json) {
        _out.setEduschool_id(_json.get("eduschoolId"));
        _out.setEduschool_nm(_json.get("eduschoolNm"));
        _out.setName(_json.get("name"));
        _out.setNumber(_json.get("number"));
        _out.setStudentSeq(_json.get("studentSeq"));
    }

    /**
     * Builds one SelUserInfo per row of the response list. Unlike setChildInfo, it also copies the
     * guardian sequence and every per-school feature flag and menu setting the row carries.
     */
    public static ArrayList<SelUserInfo> setChildInfoList(JsonUtil _json) {
        ArrayList<SelUserInfo> list = new ArrayList<SelUserInfo>();
        // A missing list yields an empty result, so callers can iterate without a null check.
        if (_json.getList() != null) {
            int len = _json.getList().length();
            for (int i = 0; i < len; i++) {
                SelUserInfo item = new SelUserInfo();
                // The row's guardianSeq is stored as the item's seq, and studentSeq is kept
                // separately below.
                item.setSeq(_json.getListItemValue(i, "guardianSeq"));
                item.setEduschool_id(_json.getListItemValue(i, "eduschoolId"));
                item.setEduschool_nm(_json.getListItemValue(i, "eduschoolNm"));
                item.setName(_json.getListItemValue(i, "name"));
                item.setNumber(_json.getListItemValue(i, "number"));
                item.setStudentSeq(_json.getListItemValue(i, "studentSeq"));

                item.setOwnerName(_json.getListItemValue(i, "ownerName"));
                item.setEduTtel(_json.getListItemValue(i, "tel"));
                item.setAddress(_json.getListItemValue(i, "address"));
                item.setStudentState(_json.getListItemValue(i, "studentState"));
                item.setHasRegId(_json.getListItemValue(i, "hasRegId"));
                item.setIsUsePhysical(_json.getListItemValue(i, "isUsePhysical"));
                item.setIsUseEducation(_json.getListItemValue(i, "isUseEducation"));
                item.setIsUseVideo(_json.getListItemValue(i, "isUseVideo"));
                item.setIsUseOnlinePayment(_json.getListItemValue(i, "isUseOnlinePayment"));
                item.setIsUsePoint(_json.getListItemValue(i, "isUsePoint"));
                item.setGroupNm(_json.getListItemValue(i, "groupNm"));
                item.setSubGroupNm(_json.getListItemValue(i, "subGroupNm"));
                item.setFileStreCours(_json.getListItemValue(i, "fileStreCours"));
                item.setStreFileNm(_json.getListItemValue(i, "streFileNm"));
                // attendanceState and attendanceStateNm go to att_type and att_type_str, the code
                // and its display text.
                item.setAtt_type(_json.getListItemValue(i, "attendanceState"));
                item.setAtt_type_str(_json.getListItemValue(i, "attendanceStateNm"));
                item.setPoint(_json.getListItemValue(i, "point"));
                item.setMenuAuth(_json.getListItemValue(i, "menuAuth"));
                item.setIsUseStuOnlinePay(_json.getListItemValue(i, "isUseStuOnlinePay"));
                item.setIsUseAlbum(_json.getListItemValue(i, "isUseAlbum"));
                item.setIsUseExam(_json.getListItemValue(i, "isUseExam"));
                item.setIsUseTkdEdu(_json.getListItemValue(i, "isUseTkdEdu"));
                item.setIsUseLevel(_json.getListItemValue(i, "isUseLevel"));
                item.setIsUseBus(_json.getListItemValue(i, "isUseBus")); // 통학버스탑승유/무.
                item.setVideoType(_json.getListItemValue(i, "videoType"));
                // The next four keys are optional. Each is copied only when the row actually has
                // it, so an item built from a response without the key keeps the SelUserInfo
                // default for that field instead of receiving whatever getListItemValue yields for
                // an absent key. Note that isUseVideoLearning is stored as IsUseVideoLecture and
                // isUseParentsInquiry as IsUseParentInquiryBoard.
                if (_json.getListItem(i).has("isUseVideoLearning"))
                    item.setIsUseVideoLecture(_json.getListItemValue(i, "isUseVideoLearning")); // 비디오강의 사용유무.
                if (_json.getListItem(i).has("isUseParentsInquiry"))
                    item.setIsUseParentInquiryBoard(_json.getListItemValue(i, "isUseParentsInquiry"));
                if (_json.getListItem(i).has("parentsOnlinepayType"))
                    item.setIsTuitionUseType(_json.getListItemValue(i, "parentsOnlinepayType"));
                if (_json.getListItem(i).has("isVideoDownload"))
                    item.setIsVideoDownload(_json.getListItemValue(i, "isVideoDownload"));
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Converts attendance rows into CalendarItems, one per row.
     */
    public static ArrayList<CalendarItem> setCalendarAttendList(JsonUtil _json) {
        ArrayList<CalendarItem> list = new ArrayList<CalendarItem>();
        if (_json.getList() != null) {
            int len = _json.getList().length();
            for (int i = 0; i < len; i++) {
                CalendarItem item = new CalendarItem();
                // Sets hasAttendance and mItemType 1. The schedule and birthday builders below use
                // their own flag and the values 16 and 256, so items from the three builders carry
                // different tags.
                item.hasAttendance = true;
                item.mItemType = 1;
                item.setAttendSeq(_json.getListItemValue(i, "attendSeq"));
                item.setDay(_json.getListItemValue(i, "day"));
                item.setEnterTime(_json.getListItemValue(i, "enterTime"));
                item.setLeaveTime(_json.getListItemValue(i, "leaveTime"));
                item.setMonth(_json.getListItemValue(i, "month"));
                item.setNote(_json.getListItemValue(i, "note"));
                item.setState(_json.getListItemValue(i, "state"));
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Converts schedule rows into CalendarItems flagged hasSchedule with mItemType 16.
     */
    public static ArrayList<CalendarItem> setCalendarScheduleList(JsonUtil _json) {
        ArrayList<CalendarItem> list = new ArrayList<CalendarItem>();
        if (_json.getList() != null) {
            int len = _json.getList().length();
            for (int i = 0; i < len; i++) {
                CalendarItem item = new CalendarItem();
                item.hasSchedule = true;
                item.mItemType = 16;
                item.setScheduleSeq(_json.getListItemValue(i, "scheduleSeq"));
                item.setStartTime(_json.getListItemValue(i, "startTime"));
                item.setEndTime(_json.getListItemValue(i, "endTime"));
                item.setTitle(_json.getListItemValue(i, "title"));
                item.setComment(_json.getListItemValue(i, "comment"));
                // The JSON key is spelled alramTime and is stored through setAlarmTime.
                item.setAlarmTime(_json.getListItemValue(i, "alramTime"));
                item.setMberNm(_json.getListItemValue(i, "mberNm"));
                item.setMberId(_json.getListItemValue(i, "mberId"));
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Converts birthday rows into CalendarItems flagged hasBirthday with mItemType 256, keeping
     * both the birthday and birthdayLunar values plus the yinandyang field.
     */
    public static ArrayList<CalendarItem> setCalendarBirthdayList(JsonUtil _json) {
        ArrayList<CalendarItem> list = new ArrayList<CalendarItem>();
        if (_json.getList() != null) {
            int len = _json.getList().length();
            for (int i = 0; i < len; i++) {
                CalendarItem item = new CalendarItem();
                item.hasBirthday = true;
                item.mItemType = 256;
                item.setStudentSeq(_json.getListItemValue(i, "studentSeq"));
                item.setStuNm(_json.getListItemValue(i, "stuNm"));
                item.setBirthday(_json.getListItemValue(i, "birthday"));
                item.setNumber(_json.getListItemValue(i, "number"));
                item.setMberEmailAdres(_json.getListItemValue(i, "mberEmailAdres"));
                item.setBirthdayLunar(_json.getListItemValue(i, "birthdayLunar"));
                item.setYinandyang(_json.getListItemValue(i, "yinandyang"));
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Builds inquiry items with the guard clause inverted: it returns early on a missing list.
     * Each row is wrapped in its own try, so a row that throws is logged and left out while the
     * remaining rows are still added.
     */
    public static ArrayList<ParentsInquiryitem> setParentsInquiryitems(JsonUtil _json) {
        ArrayList<ParentsInquiryitem> list = new ArrayList<>();
        if (_json.getList() == null) return list;
        int len = _json.getList().length();
        for (int i = 0; i < len; i++) {
            try {
                ParentsInquiryitem item = new ParentsInquiryitem();
                item.nttId = _json.getListItemValue(i, "nttId");
                // Server keys are mapped to readable names: nttSj to title, nttCn to content,
                // frstRegistPnttm to insertDate, and isParentsNew to isNew.
                item.title = _json.getListItemValue(i, "nttSj");
                item.content = _json.getListItemValue(i, "nttCn");
                item.studentSeq = _json.getListItemValue(i, "studentSeq");
                item.ntcrSeq = _json.getListItemValue(i, "ntcrSeq");
                item.insertDate = _json.getListItemValue(i, "frstRegistPnttm");
                item.ntcrNm = _json.getListItemValue(i, "ntcrNm");
                item.commentCnt = _json.getListItemValue(i, "commentCnt");

                item.managerReplyTime = _json.getListItemValue(i, "managerReplyTime");
                item.guardianReplyTime = _json.getListItemValue(i, "guardianReplyTime");
                item.isNew = _json.getListItemValue(i, "isParentsNew");


                // The school id does not come from the row. It is taken from the school info
                // currently held by DataMgr, so every item in the result gets the same id. If that
                // lookup throws, the surrounding catch drops the row.
                item.eduschoolId = DataMgr.getEduSchoolinfo().eduschoolId;
                list.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Reads only the first sub-list (index 0) of a multi-list response. A response that is not a
     * multi-list, or whose first sub-list is null, produces an empty list.
     */
    public static ArrayList<NoticeItem> setParentsNoticeItemList(JsonUtil _json) {
        ArrayList<NoticeItem> list = new ArrayList<NoticeItem>();
        if (_json.isMultiList) {
            int len1 = _json.multiListCnt;
            if (_json.getMultiList(0) != null) {
                int len = _json.getMultiList(0).length();
                for (int i = 0; i < len; i++) {
                    NoticeItem item = new NoticeItem();
                    item.writerNm = _json.getMultiListItemValue(0, i, "ntcrNm");
                    item.writer = _json.getMultiListItemValue(0, i, "ntcrId");
                    item.nttId = _json.getMultiListItemValue(0, i, "nttId");
                    item.title = _json.getMultiListItemValue(0, i, "nttSj");
                    item.content = _json.getMultiListItemValue(0, i, "nttCn");
                    item.eduschoolId = _json.getMultiListItemValue(0, i, "eduschoolId");
                    item.insertDate = _json.getMultiListItemValue(0, i, "frstRegistPnttm");
                    item.atchFileId = _json.getMultiListItemValue(0, i, "atchFileId");

                    // Every item from this builder is tagged PARENTS_NOTICE regardless of its
                    // bbsId.
                    item.msgKind = "PARENTS_NOTICE";
                    list.add(item);
                }
            }
        }
        return list;
    }


    /**
     * Builds one ParentsNoticeItem per row, describing a student, their guardian and phone, and
     * the notice (nttId) it belongs to. guardianSeq and nttId are assigned directly as fields,
     * while the rest go through setters.
     */
    public static ArrayList<ParentsNoticeItem> setParentsNoticeConfirmList(JsonUtil _json) {
        ArrayList<ParentsNoticeItem> list = new ArrayList<ParentsNoticeItem>();
        if (_json.getList() != null) {
            int len = _json.getList().length();
            for (int i = 0; i < len; i++) {
                ParentsNoticeItem item = new ParentsNoticeItem();
                item.setParentsNoticeSeq(_json.getListItemValue(i, "parentsNoticeSeq"));
                item.setStudentSeq(_json.getListItemValue(i, "studentSeq"));
                item.setStudentNm(_json.getListItemValue(i, "studentNm"));
                item.setGuardianNm(_json.getListItemValue(i, "guardianNm"));
                item.guardianSeq = _json.getListItemValue(i, "guardianSeq");
                item.setGuardianPhone(_json.getListItemValue(i, "guardianPhone"));
                item.nttId = _json.getListItemValue(i, "nttId");
                list.add(item);
            }
        }
        return list;
    }


    /**
     * Builds NoticeItems from the flat row list, copying the post fields together with the single
     * attachment's storage path, stored name, original name, extension and size.
     */
    public static ArrayList<NoticeItem> setNewsItemList(JsonUtil _json) {
        ArrayList<NoticeItem> list = new ArrayList<NoticeItem>();
        if (_json.isMultiList) {
            int len1 = _json.multiListCnt;
            if (_json.getMultiList(0) != null) {
                int len = _json.getMultiList(0).length();
                for (int i = 0; i < len; i++) {
                }
            }
        } else {
            // Only this branch fills the result.
            if (_json.getList() != null) {
                int len = _json.getList().length();
                for (int i = 0; i < len; i++) {
                    NoticeItem item = new NoticeItem();
                    item.writerNm = _json.getListItemValue(i, "ntcrNm");
                    item.writer = _json.getListItemValue(i, "ntcrId");
                    item.bbsId = _json.getListItemValue(i, "bbsId");
                    item.nttId = _json.getListItemValue(i, "nttId");
                    item.title = _json.getListItemValue(i, "nttSj");
                    item.content = _json.getListItemValue(i, "nttCn");
                    item.eduschoolId = _json.getListItemValue(i, "eduschoolId");
                    item.insertDate = _json.getListItemValue(i, "frstRegistPnttm");
                    item.updateDate = _json.getListItemValue(i, "lastUpdtPnttm");
                    item.atchFileId = _json.getListItemValue(i, "atchFileId");
                    item.bbsId = _json.getListItemValue(i, "bbsId");
                    item.fileUseAt = _json.getListItemValue(i, "fileUseAt");
                    item.fileStreCours = _json.getListItemValue(i, "fileStreCours");
                    item.streFileNm = _json.getListItemValue(i, "streFileNm");
                    item.orignlFileNm = _json.getListItemValue(i, "orignlFileNm");
                    item.fileExtsn = _json.getListItemValue(i, "fileExtsn");
                    item.fileSize = _json.getListItemValue(i, "fileSize");
                    // msgKind is set to EDU_NOTICE_MSG only for rows whose bbsId equals this exact
                    // literal. Other rows keep the NoticeItem default for msgKind.
                    if (item.bbsId.equals("BBSMSTR_000000000011")) {
                        item.msgKind = "EDU_NOTICE_MSG";
                    }
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Builds one FileInfo per attachment row. Each field is copied under its server key name
     * (atchFileId, fileSn, fileStreCours, streFileNm and so on), so callers can combine the stored
     * path and name to locate the file.
     */
    public static ArrayList<FileInfo> setFileList(JsonUtil _json) {
        ArrayList<FileInfo> list = new ArrayList<FileInfo>();
        if (_json.getList() != null) {
            int len = _json.getList().length();
            for (int i = 0; i < len; i++) {
                FileInfo item = new FileInfo();
                item.atchFileId = _json.getListItemValue(i, "atchFileId");
                item.fileSize = _json.getListItemValue(i, "fileSize");
                item.orignlFileNm = _json.getListItemValue(i, "orignlFileNm");
                item.fileCn = _json.getListItemValue(i, "fileCn");
                item.fileExtsn = _json.getListItemValue(i, "fileExtsn");
                item.fileSn = _json.getListItemValue(i, "fileSn");
                item.fileStreCours = _json.getListItemValue(i, "fileStreCours");
                item.creatDt = _json.getListItemValue(i, "creatDt");
                item.streFileNm = _json.getListItemValue(i, "streFileNm");
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Builds AlbumItems from board rows. The row's streFileNm becomes atchMainFile, and msgKind is
     * chosen from the bbsId.
     */
    public static ArrayList<AlbumItem> setAlbumItemList(JsonUtil _json) {
        ArrayList<AlbumItem> list = new ArrayList<AlbumItem>();
        if (_json.getList() != null) {
            int len = _json.getList().length();
            for (int i = 0; i < len; i++) {
                AlbumItem item = new AlbumItem();
                item.bbsId = _json.getListItemValue(i, "bbsId");
                item.eduschoolId = _json.getListItemValue(i, "eduschoolId");
                item.nttId = _json.getListItemValue(i, "nttId");
                item.title = _json.getListItemValue(i, "nttSj");
                item.content = _json.getListItemValue(i, "nttCn");
                item.writer = _json.getListItemValue(i, "ntcrId");
                item.writerNm = _json.getListItemValue(i, "ntcrNm");
                // The attachment id and storage path are copied only when their value is not the
                // literal text "null". Otherwise the item keeps its default for those fields, so a
                // row serialised with a JSON null does not leave the string "null" in the item.
                if (!_json.getListItemValue(i, "atchFileId").equals("null")) {
                    item.atchFileId = _json.getListItemValue(i, "atchFileId");
                }
                if (!_json.getListItemValue(i, "fileStreCours").equals("null")) {
                    item.fileStreCours = _json.getListItemValue(i, "fileStreCours");
                }
                item.atchMainFile = _json.getListItemValue(i, "streFileNm");
                item.insertDate = _json.getListItemValue(i, "frstRegistPnttm");
                item.rdCnt = _json.getListItemValue(i, "rdcnt");
                item.answerCnt = _json.getListItemValue(i, "answercnt");

                // ALBUM_NOTICE_BBSID maps to ALBUM and NOTICE_BBSID maps to NOTICE. A bbsId
                // matching neither leaves msgKind at the AlbumItem default.
                if (item.bbsId.equals(AlbumItem.ALBUM_NOTICE_BBSID)) {
                    item.msgKind = "ALBUM";
                } else if (item.bbsId.equals(AlbumItem.NOTICE_BBSID)) {
                    item.msgKind = "NOTICE";
                }
                item.profileImg = _json.getListItemValue(i, "profileImg");
                item.profilePath = _json.getListItemValue(i, "profilePath");
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Builds a new CommentItem list without sort information and without the student image and
     * file fields that the appending overloads read.
     */
    public static ArrayList<CommentItem> setCommentItemList(JsonUtil _json) {
        ArrayList<CommentItem> list = new ArrayList<>();
        if (_json.getList() != null) {
            int len = _json.getList().length();
            for (int i = 0; i < len; i++) {
                CommentItem item = new CommentItem();
                item.answerNo = _json.getListItemValue(i, "answerNo");
                item.bbsId = _json.getListItemValue(i, "bbsId");
                item.nttId = _json.getListItemValue(i, "nttId");
                item.wrterId = _json.getListItemValue(i, "wrterId");
                item.wrterNm = _json.getListItemValue(i, "wrterNm");
                item.wrterSeq = _json.getListItemValue(i, "wrterSeq");
                item.answer = _json.getListItemValue(i, "answer");
                item.useAt = _json.getListItemValue(i, "useAt");
                item.frstRegisterId = _json.getListItemValue(i, "frstRegisterId");
                item.frstRegistPnttm = _json.getListItemValue(i, "frstRegistPnttm");
                item.wrterType = _json.getListItemValue(i, "wrterType");
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Appending overload with hasSortInfo false. It adds to and returns the caller's list, so
     * repeated calls accumulate comments, for example across pages.
     */
    public static ArrayList<CommentItem> setCommentItemList(JsonUtil _json, ArrayList<CommentItem> _list) {
        return setCommentItemList(_json, _list, false);
    }

    /**
     * Appends one CommentItem per row to _list and returns that same list object. When hasSortInfo
     * is true it also reads the threading keys sortOrder, parntSeq, answerAt, parentNm and
     * baseParentWrter.
     */
    public static ArrayList<CommentItem> setCommentItemList(JsonUtil _json, ArrayList<CommentItem> _list, boolean hasSortInfo) {
        if (_json.getList() != null) {
            int len = _json.getList().length();
            for (int i = 0; i < len; i++) {
                CommentItem item = new CommentItem();
                item.answerNo = _json.getListItemValue(i, "answerNo");
                item.bbsId = _json.getListItemValue(i, "bbsId");
                item.nttId = _json.getListItemValue(i, "nttId");
                item.wrterId = _json.getListItemValue(i, "wrterId");
                item.wrterNm = _json.getListItemValue(i, "wrterNm");
                item.wrterSeq = _json.getListItemValue(i, "wrterSeq");
                item.answer = _json.getListItemValue(i, "answer");
                item.useAt = _json.getListItemValue(i, "useAt");
                item.frstRegisterId = _json.getListItemValue(i, "frstRegisterId");
                item.frstRegistPnttm = _json.getListItemValue(i, "frstRegistPnttm");
                item.wrterType = _json.getListItemValue(i, "wrterType");
                if (hasSortInfo) {

                    item.sortOrder = _json.getListItemValue(i, "sortOrder");
                    item.parntSeq = _json.getListItemValue(i, "parntSeq");
                    item.answerAt = _json.getListItemValue(i, "answerAt");
                    // The server key is parentNm, while the field is parntNm.
                    item.parntNm = _json.getListItemValue(i, "parentNm");

                    item.baseParentWrter = _json.getListItemValue(i, "baseParentWrter");
                    String temp[];
                    // baseParentWrter is split on underscores into type and sequence. For example
                    // "A_12" gives type "A" and seq "12", and "A_12_3" still gives "A" and "12"
                    // because only the first two parts are used. A value that is empty or has no
                    // underscore leaves both fields at their defaults.
                    if (!TextUtils.isEmpty(item.baseParentWrter) && item.baseParentWrter.contains("_")) {
                        temp = item.baseParentWrter.split("_");
                        if (temp != null && temp.length >= 2) {
                            item.baseParentWrterType = temp[0];
                            item.baseParentWrterSeq = temp[1];

                        }
                    }
                }

                // These student image and file fields are read for every row, whether or not sort
                // info was requested.
                item.stuSeq = _json.getListItemValue(i, "stuSeq");
                item.stuImg = _json.getListItemValue(i, "stuImg");
                item.fileStreCours = _json.getListItemValue(i, "fileStreCours");
                item.streFileNm = _json.getListItemValue(i, "streFileNm");

                _list.add(item);
            }
        }
        return _list;
    }

    /**
     * Appends inquiry comments to _list and inserts a separator item with wrterType "D" before the
     * first comment and before each comment whose day is later than the previous comment's day.
     * For example, rows on days A, A, B become D, c1, c2, D, c3. A row on an earlier day than its
     * predecessor gets no separator.
     */
    public static ArrayList<CommentItem> setParentsInquiryCommentList(JsonUtil _json, ArrayList<CommentItem> _list) {
        if (_json.getList() != null) {
            int len = _json.getList().length();

            // The day-only pattern drops the time of day, so two comments from the same day parse
            // to equal Dates and compare as equal.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Both dates start as the current time. If a parse fails, the variable keeps its
            // previous value, and the comparison below then uses the older date.
            Date preDate = new Date();
            Date nextDate = new Date();

            for (int i = 0; i < len; i++) {
                try {
                    CommentItem item = new CommentItem();
                    item.frstRegistPnttm = _json.getListItemValue(i, "frstRegistPnttm");
                    String dateStr = DateUtil.dateFormat(item.frstRegistPnttm, "yyyy-MM-dd");
                    try {
                        // nextDate is this row's day. preDate, updated after the comparison, holds
                        // the previous row's day.
                        nextDate = dateFormat.parse(dateStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The first row always gets a separator carrying its own timestamp. preDate is
                    // seeded from it so the next row is compared against this day.
                    if (i == 0) {
                        try {
                            preDate = dateFormat.parse(dateStr);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // After the separator is added, item is replaced with a fresh CommentItem.
                        // Without the replacement, the comment fields set below would overwrite
                        // the separator object that is already in the list, because the list holds
                        // the same reference.
                        item.wrterType = "D";
                        _list.add(item);
                        item = new CommentItem();
                        item.frstRegistPnttm = _json.getListItemValue(i, "frstRegistPnttm");
                    } else {
                        // compareTo below 0 means the previous day is strictly earlier, so a new
                        // day has started and a separator is added, built the same way as for the
                        // first row.
                        if (preDate.compareTo(nextDate) < 0) {
                            item.wrterType = "D";
                            _list.add(item);
                            item = new CommentItem();
                            item.frstRegistPnttm = _json.getListItemValue(i, "frstRegistPnttm");
                        }
                        // preDate advances on every row, so each comparison is between
                        // neighbouring rows only.
                        try {
                            preDate = dateFormat.parse(dateStr);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    item.answerNo = _json.getListItemValue(i, "answerNo");
                    item.bbsId = _json.getListItemValue(i, "bbsId");
                    item.nttId = _json.getListItemValue(i, "nttId");
                    item.wrterId = _json.getListItemValue(i, "wrterId");
                    item.wrterNm = _json.getListItemValue(i, "wrterNm");
                    item.wrterSeq = _json.getListItemValue(i, "wrterSeq");
                    item.answer = _json.getListItemValue(i, "answer");
                    item.useAt = _json.getListItemValue(i, "useAt");
                    item.frstRegisterId = _json.getListItemValue(i, "frstRegisterId");
                    // wrterType is overwritten with the row's value here. This is safe because any
                    // "D" separator was already stored as a different object.
                    item.wrterType = _json.getListItemValue(i, "wrterType");
                    item.stuSeq = _json.getListItemValue(i, "stuSeq");
                    item.stuImg = _json.getListItemValue(i, "stuImg");
                    item.fileStreCours = _json.getListItemValue(i, "fileStreCours");
                    item.streFileNm = _json.getListItemValue(i, "streFileNm");

                    _list.add(item);
                } catch (Exception e) {
                    // A failure in one row is logged under TAG and the loop goes on with the next
                    // row. A separator already added for that row stays in the list.
                    LogMgr.d(TAG, "PSB TEST : " + e.toString());
                }
            }
        }
        return _list;
    }

    /**
     * Builds education BoardItems with the usual post fields plus the read count and videoUrl.
     */
    public static ArrayList<BoardItem> setEducationItemList(JsonUtil _json) {
        ArrayList<BoardItem> list = new ArrayList<BoardItem>();
        if (_json.getList() != null) {
            int len = _json.getList().length();
            for (int i = 0; i < len; i++) {
                BoardItem item = new BoardItem();
                item.bbsId = _json.getListItemValue(i, "bbsId");
                item.eduschoolId = _json.getListItemValue(i, "eduschoolId");
                item.nttId = _json.getListItemValue(i, "nttId");
                item.title = _json.getListItemValue(i, "nttSj");
                item.content = _json.getListItemValue(i, "nttCn");
                item.writer = _json.getListItemValue(i, "ntcrId");
                item.writerNm = _json.getListItemValue(i, "ntcrNm");
                item.insertDate = _json.getListItemValue(i, "frstRegistPnttm");
                item.rdCnt = _json.getListItemValue(i, "rdcnt");

                item.videoUrl = _json.getListItemValue(i, "videoUrl");
                list.add(item);
            }
        }
        return list;
    }


    /**
     * Builds video BoardItems. Besides the post basics it copies videoUrl, thumbnail, videoId and
     * videoUrlType, but not the post content or writer id.
     */
    public static ArrayList<BoardItem> setVideoBoardItemList(JsonUtil _json) {
        ArrayList<BoardItem> list = new ArrayList<BoardItem>();
        if (_json.getList() != null) {
            int len = _json.getList().length();
            for (int i = 0; i < len; i++) {
                BoardItem item = new BoardItem();
                item.nttId = _json.getListItemValue(i, "nttId");
                item.title = _json.getListItemValue(i, "nttSj");
                item.insertDate = _json.getListItemValue(i, "frstRegistPnttm");
                item.bbsId = _json.getListItemValue(i, "bbsId");
                item.rdCnt = _json.getListItemValue(i, "rdcnt");
                item.writerNm = _json.getListItemValue(i, "ntcrNm");
                item.eduschoolId = _json.getListItemValue(i, "eduschoolId");
                item.videoUrl = _json.getListItemValue(i, "videoUrl");
                item.thumbnail = _json.getListItemValue(i, "thumbnail");
                item.videoId = _json.getListItemValue(i, "videoId");
                item.videoUrlType = _json.getListItemValue(i, "videoUrlType");
                list.add(item);
            }
        }
        return list;
    }


    /**
     * Builds BoardItems holding only list-level fields (id, title, date, board, read count and
     * writer). No content or media fields are set.
     */
    public static ArrayList<BoardItem> setTkdBoardItemList(JsonUtil _json) {
        ArrayList<BoardItem> list = new ArrayList<BoardItem>();
        if (_json.getList() != null) {
            int len = _json.getList().length();
            for (int i = 0; i < len; i++) {
                BoardItem item = new BoardItem();
                item.nttId = _json.getListItemValue(i, "nttId");
                item.title = _json.getListItemValue(i, "nttSj");
                item.insertDate = _json.getListItemValue(i, "frstRegistPnttm");
                item.bbsId = _json.getListItemValue(i, "bbsId");
                item.rdCnt = _json.getListItemValue(i, "rdcnt");
                item.writerNm = _json.getListItemValue(i, "ntcrNm");
                item.writer = _json.getListItemValue(i, "ntcrId");

                list.add(item);
            }
        }
        return list;
    }


    /**
     * Builds minimal NoticeItems with just id, title, registration time and bbsId. msgKind and the
     * attachment fields are left at their NoticeItem defaults.
     */
    public static ArrayList<NoticeItem> setSystemNoticeItemList(JsonUtil _json) {
        ArrayList<NoticeItem> list = new ArrayList<NoticeItem>();
        if (_json.getList() != null) {
            int len = _json.getList().length();
            for (int i = 0; i < len; i++) {
                NoticeItem item = new NoticeItem();
                item.nttId = _json.getListItemValue(i, "nttId");
                item.title = _json.getListItemValue(i, "nttSj");
                item.insertDate = _json.getListItemValue(i, "frstRegistPnttm");
                item.bbsId = _json.getListItemValue(i, "bbsId");

                list.add(item);
            }
        }
        return list;
    }

}
