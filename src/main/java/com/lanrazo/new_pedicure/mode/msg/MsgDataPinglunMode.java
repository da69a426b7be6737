/*
 * Comment-message payload with ids, author, text and time, plus a helper that folds the raw type
 * into three values.
 */
package com.lanrazo.new_pedicure.mode.msg;

public class MsgDataPinglunMode {
   public String topicId;
   public String commentId;
   public String parentCommentId;
   public String replyCommentId;
   public String commentUserId;
   public long createtime;
   public String name;
   public String avatar;
   public String content;
   public int type;

   /**
    * Maps type 0 and 1 to 0, 2 to 1 and 3 to 2, and any other value, such as 4 or -1, to 0; throws
    * NullPointerException when mode is null.
    */
   public static int getType(MsgDataPinglunMode mode){
      if(mode.type == 0){
         return 0;
      }else if(mode.type == 1){
         return 0;
      }else if(mode.type == 2){
         return 1;
      }else if(mode.type == 3){
         return 2;
      }
      return 0;
   }
   
}
