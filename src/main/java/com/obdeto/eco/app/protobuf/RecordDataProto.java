/*
 * Defines a record message, RecordData, with fifteen fields and two message types nested inside
 * it: AssessedData, held as a repeated list in field 13, and FingerSample, held as a repeated list
 * in each AssessedData. Each message keeps its values in plain private fields that start at "" or
 * zero, so no getter returns null. The private setters are reached only through the message's own
 * Builder, which copies before each change, so a built message stays fixed. Incoming bytes go
 * through the static parse methods, which hand the default instance to the protobuf lite runtime;
 * the runtime then drives the MERGE_FROM_STREAM case of dynamicMethod one tag at a time. Outgoing
 * bytes come from writeTo and getSerializedSize, which must skip the same default values and use
 * the same field numbers in the same order.
 */
package com.obdeto.eco.app.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holder with no state of its own; it only groups the message types and their shared read
 * interfaces.
 */
public final class RecordDataProto {
  /**
   * The private constructor keeps the holder from being instantiated.
   */
  private RecordDataProto() {}
  /**
   * Adds nothing to the registry because no extensions are declared in this file, so calling it
   * has no effect.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  /**
   * Read-only view shared by RecordData and its Builder, so code that only reads can take either
   * one. Each string field has a pair of getters: the String form, and a ByteString form that
   * holds the same text encoded as UTF-8.
   */
  public interface RecordDataOrBuilder extends
      MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();
    boolean isInitialized();
    String getUserid();
    ByteString
        getUseridBytes();
    String getRecordid();
    ByteString
        getRecordidBytes();
    String getDevicename();
    ByteString
        getDevicenameBytes();
    String getDevicemac();
    ByteString
        getDevicemacBytes();
    String getLat();
    ByteString
        getLatBytes();
    String getLon();
    ByteString
        getLonBytes();
    String getAddrdetail();
    ByteString
        getAddrdetailBytes();
    float getFee();
    String getOrderid();
    ByteString
        getOrderidBytes();
    String getRemark();
    ByteString
        getRemarkBytes();
    int getCtype();
    int getUtype();
    java.util.List<RecordData.AssessedData> 
        getAdatalistList();
    RecordData.AssessedData getAdatalist(int index);
    int getAdatalistCount();
    String getOrderType();
    ByteString
        getOrderTypeBytes();
    String getPid();
    ByteString
        getPidBytes();
  }
  /**
   * Record message that is fixed once built. Strings default to "" and numbers to 0, and a default
   * value counts as absent: writeTo leaves it out and VISIT flags it as unset. Values change only
   * through private setters, which the Builder calls after copyOnWrite.
   */
  public static final class RecordData extends
      GeneratedMessageLite<RecordData, RecordData.Builder> implements
      RecordDataOrBuilder {
    /**
     * Starts every string at "" and the list at the runtime's shared empty list, so writeTo and
     * getSerializedSize can call isEmpty() and size() without null checks. The default instance is
     * built with this constructor, which is why the clear methods, by reading from it, reset a
     * string to "".
     */
    private RecordData() {
      userid_ = "";
      recordid_ = "";
      devicename_ = "";
      devicemac_ = "";
      lat_ = "";
      lon_ = "";
      addrdetail_ = "";
      orderid_ = "";
      remark_ = "";
      orderType_ = "";
      adatalist_ = emptyProtobufList();
      pid_ = "";
    }
    private int bitField0_;
    /**
     * Field number 1 is written on the wire by writeTo and shifted into the parse tag 10 (1 << 3 |
     * 2, length-delimited), so changing it breaks compatibility with bytes already stored or sent.
     */
    public static final int USERID_FIELD_NUMBER = 1;
    private String userid_;
    @Override
    public String getUserid() {
      return userid_;
    }
    @Override
    public ByteString
        getUseridBytes() {
      // Encodes the current string to UTF-8 on every call and returns a new ByteString each time,
      // so a caller that needs the bytes repeatedly should keep the result.
      return ByteString.copyFromUtf8(userid_);
    }
    /**
     * Null is rejected explicitly because the rest of the class assumes the field is non-null;
     * writeTo, getSerializedSize and VISIT all call isEmpty() on it.
     */
    private void setUserid(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      userid_ = value;
    }
    private void clearUserid() {
      
      // Resets to the default instance's value, which the constructor set to "". A cleared field
      // therefore looks exactly like one that was never set and is left out of the output.
      userid_ = getDefaultInstance().getUserid();
    }
    /**
     * Accepts raw bytes in place of a String. The UTF-8 check below runs before the assignment, so
     * invalid input throws and the old value stays in place.
     */
    private void setUseridBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      userid_ = value.toStringUtf8();
    }
    /**
     * Field number 2; on the wire it appears as tag 18 = 2 << 3 | 2.
     */
    public static final int RECORDID_FIELD_NUMBER = 2;
    private String recordid_;
    @Override
    public String getRecordid() {
      return recordid_;
    }
    @Override
    public ByteString
        getRecordidBytes() {
      return ByteString.copyFromUtf8(recordid_);
    }
    private void setRecordid(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      recordid_ = value;
    }
    private void clearRecordid() {
      
      recordid_ = getDefaultInstance().getRecordid();
    }
    private void setRecordidBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      recordid_ = value.toStringUtf8();
    }
    /**
     * Field number 3; parse tag 26 = 3 << 3 | 2.
     */
    public static final int DEVICENAME_FIELD_NUMBER = 3;
    private String devicename_;
    @Override
    public String getDevicename() {
      return devicename_;
    }
    @Override
    public ByteString
        getDevicenameBytes() {
      return ByteString.copyFromUtf8(devicename_);
    }
    private void setDevicename(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      devicename_ = value;
    }
    private void clearDevicename() {
      
      devicename_ = getDefaultInstance().getDevicename();
    }
    private void setDevicenameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      devicename_ = value.toStringUtf8();
    }
    /**
     * Field number 4; parse tag 34 = 4 << 3 | 2.
     */
    public static final int DEVICEMAC_FIELD_NUMBER = 4;
    private String devicemac_;
    @Override
    public String getDevicemac() {
      return devicemac_;
    }
    @Override
    public ByteString
        getDevicemacBytes() {
      return ByteString.copyFromUtf8(devicemac_);
    }
    private void setDevicemac(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      devicemac_ = value;
    }
    private void clearDevicemac() {
      
      devicemac_ = getDefaultInstance().getDevicemac();
    }
    private void setDevicemacBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      devicemac_ = value.toStringUtf8();
    }
    /**
     * Field number 5, held as text rather than a number, so any string is accepted as given and an
     * empty one is not written. Parse tag 42.
     */
    public static final int LAT_FIELD_NUMBER = 5;
    private String lat_;
    @Override
    public String getLat() {
      return lat_;
    }
    @Override
    public ByteString
        getLatBytes() {
      return ByteString.copyFromUtf8(lat_);
    }
    private void setLat(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      lat_ = value;
    }
    private void clearLat() {
      
      lat_ = getDefaultInstance().getLat();
    }
    private void setLatBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      lat_ = value.toStringUtf8();
    }
    /**
     * Field number 6, also text; parse tag 50 = 6 << 3 | 2.
     */
    public static final int LON_FIELD_NUMBER = 6;
    private String lon_;
    @Override
    public String getLon() {
      return lon_;
    }
    @Override
    public ByteString
        getLonBytes() {
      return ByteString.copyFromUtf8(lon_);
    }
    private void setLon(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      lon_ = value;
    }
    private void clearLon() {
      
      lon_ = getDefaultInstance().getLon();
    }
    private void setLonBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      lon_ = value.toStringUtf8();
    }
    /**
     * Field number 7; parse tag 58 = 7 << 3 | 2.
     */
    public static final int ADDRDETAIL_FIELD_NUMBER = 7;
    private String addrdetail_;
    @Override
    public String getAddrdetail() {
      return addrdetail_;
    }
    @Override
    public ByteString
        getAddrdetailBytes() {
      return ByteString.copyFromUtf8(addrdetail_);
    }
    private void setAddrdetail(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      addrdetail_ = value;
    }
    private void clearAddrdetail() {
      
      addrdetail_ = getDefaultInstance().getAddrdetail();
    }
    private void setAddrdetailBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      addrdetail_ = value.toStringUtf8();
    }
    /**
     * Field 8 is a 32-bit float sent with wire type 5 (four fixed bytes), hence the parse tag 69 =
     * 8 << 3 | 5 instead of a length-delimited tag.
     */
    public static final int FEE_FIELD_NUMBER = 8;
    private float fee_;
    @Override
    public float getFee() {
      return fee_;
    }
    /**
     * A primitive needs no null check, and any float, including NaN, is stored as given.
     */
    private void setFee(float value) {
      
      fee_ = value;
    }
    private void clearFee() {
      
      fee_ = 0F;
    }
    /**
     * Field number 9; parse tag 74 = 9 << 3 | 2.
     */
    public static final int ORDERID_FIELD_NUMBER = 9;
    private String orderid_;
    @Override
    public String getOrderid() {
      return orderid_;
    }
    @Override
    public ByteString
        getOrderidBytes() {
      return ByteString.copyFromUtf8(orderid_);
    }
    private void setOrderid(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      orderid_ = value;
    }
    private void clearOrderid() {
      
      orderid_ = getDefaultInstance().getOrderid();
    }
    private void setOrderidBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      orderid_ = value.toStringUtf8();
    }
    /**
     * Field number 10; parse tag 82 = 10 << 3 | 2.
     */
    public static final int REMARK_FIELD_NUMBER = 10;
    private String remark_;
    @Override
    public String getRemark() {
      return remark_;
    }
    @Override
    public ByteString
        getRemarkBytes() {
      return ByteString.copyFromUtf8(remark_);
    }
    private void setRemark(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      remark_ = value;
    }
    private void clearRemark() {
      
      remark_ = getDefaultInstance().getRemark();
    }
    private void setRemarkBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      remark_ = value.toStringUtf8();
    }
    /**
     * Field 11 is an int32 sent as a varint (wire type 0), so its tag is 88 = 11 << 3 | 0, which
     * still fits in one byte.
     */
    public static final int CTYPE_FIELD_NUMBER = 11;
    private int ctype_;
    @Override
    public int getCtype() {
      return ctype_;
    }
    /**
     * Any int is accepted. Negative values are legal but cost ten varint bytes on the wire; see
     * getSerializedSize.
     */
    private void setCtype(int value) {
      
      ctype_ = value;
    }
    private void clearCtype() {
      
      ctype_ = 0;
    }
    /**
     * Field 12 is an int32 varint like ctype; parse tag 96 = 12 << 3 | 0.
     */
    public static final int UTYPE_FIELD_NUMBER = 12;
    private int utype_;
    @Override
    public int getUtype() {
      return utype_;
    }
    private void setUtype(int value) {
      
      utype_ = value;
    }
    private void clearUtype() {
      
      utype_ = 0;
    }
    /**
     * Field 13 is a repeated message field. Each element is written as its own length-delimited
     * entry with tag 106 = 13 << 3 | 2, and parsing appends one element for every such entry, in
     * order.
     */
    public static final int ADATALIST_FIELD_NUMBER = 13;
    /**
     * Holds one of three lists: the shared empty list, a list frozen by MAKE_IMMUTABLE, or a
     * mutable copy. Every write first goes through ensureAdatalistIsMutable to get the mutable
     * kind.
     */
    private Internal.ProtobufList<
        AssessedData> adatalist_;
    @Override
    public java.util.List<AssessedData> getAdatalistList() {
      // Returns the backing list itself, not a copy; on a built message that list has been frozen
      // by MAKE_IMMUTABLE.
      return adatalist_;
    }
    /**
     * Same list seen under the wider element type, for code written against AssessedDataOrBuilder;
     * nothing is wrapped or copied.
     */
    public java.util.List<
        ? extends RecordDataProto.RecordData.AssessedDataOrBuilder>
        getAdatalistOrBuilderList() {
      return adatalist_;
    }
    @Override
    public int getAdatalistCount() {
      return adatalist_.size();
    }
    @Override
    public AssessedData getAdatalist(int index) {
      // The index must be in 0..count-1; the list's own bounds check applies.
      return adatalist_.get(index);
    }
    public AssessedDataOrBuilder getAdatalistOrBuilder(
        int index) {
      return adatalist_.get(index);
    }
    /**
     * Copies the list on its first write. A list that cannot be modified, such as the shared empty
     * list from the constructor or one frozen by MAKE_IMMUTABLE, is swapped for a mutable copy.
     * Later calls in the same edit reuse that copy without copying again.
     */
    private void ensureAdatalistIsMutable() {
      if (!adatalist_.isModifiable()) {
        adatalist_ =
            GeneratedMessageLite.mutableCopy(adatalist_);
       }
    }
    /**
     * Replaces the element at index. The index must point at an existing element, so this never
     * grows the list.
     */
    private void setAdatalist(
        int index, AssessedData value) {
      if (value == null) {
  throw new NullPointerException();
  }
  ensureAdatalistIsMutable();
      adatalist_.set(index, value);
    }
    /**
     * Stores a snapshot built from the builder. There is no null check here, so a null builder
     * fails at build(), after the list has been made mutable but before its contents change.
     */
    private void setAdatalist(
        int index,
        AssessedData.Builder builderForValue) {
      ensureAdatalistIsMutable();
      adatalist_.set(index, builderForValue.build());
    }
    /**
     * Appends at the end. Null is rejected before the list is copied, so a failed call leaves the
     * list object untouched.
     */
    private void addAdatalist(AssessedData value) {
      if (value == null) {
  throw new NullPointerException();
  }
  ensureAdatalistIsMutable();
      adatalist_.add(value);
    }
    /**
     * Inserts at index and shifts later elements right; index may equal the count, which appends.
     */
    private void addAdatalist(
        int index, AssessedData value) {
      if (value == null) {
  throw new NullPointerException();
  }
  ensureAdatalistIsMutable();
      adatalist_.add(index, value);
    }
    /**
     * The builder is built at call time, so later changes to builderForValue do not reach the
     * stored element.
     */
    private void addAdatalist(
        AssessedData.Builder builderForValue) {
      ensureAdatalistIsMutable();
      adatalist_.add(builderForValue.build());
    }
    private void addAdatalist(
        int index,
        AssessedData.Builder builderForValue) {
      ensureAdatalistIsMutable();
      adatalist_.add(index, builderForValue.build());
    }
    /**
     * Appends every element of values in iteration order, after making the list mutable.
     */
    private void addAllAdatalist(
        Iterable<? extends RecordDataProto.RecordData.AssessedData> values) {
      ensureAdatalistIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, adatalist_);
    }
    /**
     * Swaps in the shared empty list instead of emptying the current one, so no copy is made even
     * when the current list is frozen; the next add copies again.
     */
    private void clearAdatalist() {
      adatalist_ = emptyProtobufList();
    }
    /**
     * Removes the element at index and shifts later ones left; index must be in range.
     */
    private void removeAdatalist(int index) {
      ensureAdatalistIsMutable();
      adatalist_.remove(index);
    }
    /**
     * Field number 14, a string; parse tag 114 = 14 << 3 | 2.
     */
    public static final int ORDERTYPE_FIELD_NUMBER = 14;
    private String orderType_;
    @Override
    public String getOrderType() {
      return orderType_;
    }
    @Override
    public ByteString
        getOrderTypeBytes() {
      return ByteString.copyFromUtf8(orderType_);
    }
    private void setOrderType(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      orderType_ = value;
    }
    private void clearOrderType() {
      
      orderType_ = getDefaultInstance().getOrderType();
    }
    private void setOrderTypeBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      orderType_ = value.toStringUtf8();
    }
    /**
     * Field number 15, a string; parse tag 122 = 15 << 3 | 2, still one tag byte.
     */
    public static final int PID_FIELD_NUMBER = 15;
    private String pid_;
    @Override
    public String getPid() {
      return pid_;
    }
    @Override
    public ByteString
        getPidBytes() {
      return ByteString.copyFromUtf8(pid_);
    }
    private void setPid(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      pid_ = value;
    }
    private void clearPid() {
      
      pid_ = getDefaultInstance().getPid();
    }
    private void setPidBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      pid_ = value.toStringUtf8();
    }
    /**
     * Writes fields in ascending field-number order, each only when it differs from its default.
     * An empty string, 0F or 0 produces no bytes, so a record with every field at its default
     * serializes to zero bytes.
     */
    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (!userid_.isEmpty()) {
        output.writeString(1, getUserid());
      }
      if (!recordid_.isEmpty()) {
        output.writeString(2, getRecordid());
      }
      if (!devicename_.isEmpty()) {
        output.writeString(3, getDevicename());
      }
      if (!devicemac_.isEmpty()) {
        output.writeString(4, getDevicemac());
      }
      if (!lat_.isEmpty()) {
        output.writeString(5, getLat());
      }
      if (!lon_.isEmpty()) {
        output.writeString(6, getLon());
      }
      if (!addrdetail_.isEmpty()) {
        output.writeString(7, getAddrdetail());
      }
      // Compares with 0F, so -0.0F counts as equal and is dropped, and it reads back as +0.0F. NaN
      // compares unequal and is written.
      if (fee_ != 0F) {
        output.writeFloat(8, fee_);
      }
      if (!orderid_.isEmpty()) {
        output.writeString(9, getOrderid());
      }
      if (!remark_.isEmpty()) {
        output.writeString(10, getRemark());
      }
      // Example: ctype_ = 5 writes two bytes, tag 88 then 5. ctype_ = -1 writes tag 88 and ten
      // varint bytes, because a negative int32 is sign-extended to 64 bits.
      if (ctype_ != 0) {
        output.writeInt32(11, ctype_);
      }
      if (utype_ != 0) {
        output.writeInt32(12, utype_);
      }
      // Writes one entry per element with no count in front; a reader rebuilds the list from the
      // number of field-13 entries it finds, so an empty list writes nothing.
      for (int i = 0; i < adatalist_.size(); i++) {
        output.writeMessage(13, adatalist_.get(i));
      }
      if (!orderType_.isEmpty()) {
        output.writeString(14, getOrderType());
      }
      if (!pid_.isEmpty()) {
        output.writeString(15, getPid());
      }
    }
    /**
     * Sums the bytes writeTo will emit and caches the total in memoizedSerializedSize, where -1
     * means not yet computed. Every branch here must match writeTo's skip test and field number;
     * otherwise the length prefix written for a nested or delimited message disagrees with the
     * bytes that follow it.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Example: userid_ = "abc" costs computeStringSize(1, ...) = 1 tag byte + 1 length byte + 3
      // text bytes = 5.
      if (!userid_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(1, getUserid());
      }
      if (!recordid_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(2, getRecordid());
      }
      if (!devicename_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(3, getDevicename());
      }
      if (!devicemac_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(4, getDevicemac());
      }
      if (!lat_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(5, getLat());
      }
      if (!lon_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(6, getLon());
      }
      if (!addrdetail_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(7, getAddrdetail());
      }
      // A non-zero float is always the tag plus four bytes: computeFloatSize(8, fee_) = 1 + 4 = 5.
      if (fee_ != 0F) {
        size += CodedOutputStream
          .computeFloatSize(8, fee_);
      }
      if (!orderid_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(9, getOrderid());
      }
      if (!remark_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(10, getRemark());
      }
      // ctype_ = 5 adds 2 (tag 88 and one varint byte); ctype_ = -1 adds 11.
      if (ctype_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(11, ctype_);
      }
      if (utype_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(12, utype_);
      }
      // Each element adds its tag, the varint of its own size, and that size. For example, an
      // element of 10 bytes adds 1 + 1 + 10 = 12.
      for (int i = 0; i < adatalist_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(13, adatalist_.get(i));
      }
      if (!orderType_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(14, getOrderType());
      }
      if (!pid_.isEmpty()) {
        size += CodedOutputStream
          .computeStringSize(15, getPid());
      }
      // Later calls return the cached total without counting again, which relies on the fields not
      // changing afterwards, as on a built message.
      memoizedSerializedSize = size;
      return size;
    }
    /**
     * Parses one complete message into a fresh instance made from DEFAULT_INSTANCE and fails with
     * InvalidProtocolBufferException when the bytes do not form a valid message.
     */
    public static RecordData parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    /**
     * The registry is passed down to nested reads. No extensions are declared in this file, so an
     * empty registry gives the same result.
     */
    public static RecordData parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RecordData parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static RecordData parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads until the stream ends, so the stream must hold exactly one message; use
     * parseDelimitedFrom when several are sent back to back.
     */
    public static RecordData parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RecordData parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length first and then exactly that many bytes, which lets several records
     * share one stream. The writer must have used the matching length-prefixed form.
     */
    public static RecordData parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RecordData parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Parses from a CodedInputStream the caller already owns, for example when the record sits
     * inside a larger stream the caller reads by hand.
     */
    public static RecordData parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RecordData parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Starts from the default instance, so every field begins at "" or zero and the list is empty.
     */
    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies prototype by merging it into a fresh builder. A merge skips only default values, and
     * the fresh builder holds only defaults, so the result equals prototype field for field.
     */
    public static Builder newBuilder(RecordData prototype) {
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    /**
     * Mutable front for RecordData. Getters read the wrapped instance directly. Every change first
     * calls copyOnWrite, so a message already returned by build() keeps its values, then forwards
     * to the message's private setter and returns this for chaining.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<RecordData, Builder> implements
        RecordDataOrBuilder {
      /**
       * Wraps the default instance. The first change copies it, so the shared default itself is
       * never modified.
       */
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @Override
      public String getUserid() {
        return instance.getUserid();
      }
      @Override
      public ByteString
          getUseridBytes() {
        return instance.getUseridBytes();
      }
      /**
       * Null is rejected by the message's setter after copyOnWrite has already run, so a failed
       * call can leave the builder on a fresh copy whose values are unchanged.
       */
      public Builder setUserid(
          String value) {
        copyOnWrite();
        instance.setUserid(value);
        return this;
      }
      public Builder clearUserid() {
        copyOnWrite();
        instance.clearUserid();
        return this;
      }
      public Builder setUseridBytes(
          ByteString value) {
        copyOnWrite();
        instance.setUseridBytes(value);
        return this;
      }
      @Override
      public String getRecordid() {
        return instance.getRecordid();
      }
      @Override
      public ByteString
          getRecordidBytes() {
        return instance.getRecordidBytes();
      }
      public Builder setRecordid(
          String value) {
        copyOnWrite();
        instance.setRecordid(value);
        return this;
      }
      public Builder clearRecordid() {
        copyOnWrite();
        instance.clearRecordid();
        return this;
      }
      public Builder setRecordidBytes(
          ByteString value) {
        copyOnWrite();
        instance.setRecordidBytes(value);
        return this;
      }
      @Override
      public String getDevicename() {
        return instance.getDevicename();
      }
      @Override
      public ByteString
          getDevicenameBytes() {
        return instance.getDevicenameBytes();
      }
      public Builder setDevicename(
          String value) {
        copyOnWrite();
        instance.setDevicename(value);
        return this;
      }
      public Builder clearDevicename() {
        copyOnWrite();
        instance.clearDevicename();
        return this;
      }
      public Builder setDevicenameBytes(
          ByteString value) {
        copyOnWrite();
        instance.setDevicenameBytes(value);
        return this;
      }
      @Override
      public String getDevicemac() {
        return instance.getDevicemac();
      }
      @Override
      public ByteString
          getDevicemacBytes() {
        return instance.getDevicemacBytes();
      }
      public Builder setDevicemac(
          String value) {
        copyOnWrite();
        instance.setDevicemac(value);
        return this;
      }
      public Builder clearDevicemac() {
        copyOnWrite();
        instance.clearDevicemac();
        return this;
      }
      public Builder setDevicemacBytes(
          ByteString value) {
        copyOnWrite();
        instance.setDevicemacBytes(value);
        return this;
      }
      @Override
      public String getLat() {
        return instance.getLat();
      }
      @Override
      public ByteString
          getLatBytes() {
        return instance.getLatBytes();
      }
      public Builder setLat(
          String value) {
        copyOnWrite();
        instance.setLat(value);
        return this;
      }
      public Builder clearLat() {
        copyOnWrite();
        instance.clearLat();
        return this;
      }
      public Builder setLatBytes(
          ByteString value) {
        copyOnWrite();
        instance.setLatBytes(value);
        return this;
      }
      @Override
      public String getLon() {
        return instance.getLon();
      }
      @Override
      public ByteString
          getLonBytes() {
        return instance.getLonBytes();
      }
      public Builder setLon(
          String value) {
        copyOnWrite();
        instance.setLon(value);
        return this;
      }
      public Builder clearLon() {
        copyOnWrite();
        instance.clearLon();
        return this;
      }
      public Builder setLonBytes(
          ByteString value) {
        copyOnWrite();
        instance.setLonBytes(value);
        return this;
      }
      @Override
      public String getAddrdetail() {
        return instance.getAddrdetail();
      }
      @Override
      public ByteString
          getAddrdetailBytes() {
        return instance.getAddrdetailBytes();
      }
      public Builder setAddrdetail(
          String value) {
        copyOnWrite();
        instance.setAddrdetail(value);
        return this;
      }
      public Builder clearAddrdetail() {
        copyOnWrite();
        instance.clearAddrdetail();
        return this;
      }
      public Builder setAddrdetailBytes(
          ByteString value) {
        copyOnWrite();
        instance.setAddrdetailBytes(value);
        return this;
      }
      @Override
      public float getFee() {
        return instance.getFee();
      }
      public Builder setFee(float value) {
        copyOnWrite();
        instance.setFee(value);
        return this;
      }
      public Builder clearFee() {
        copyOnWrite();
        instance.clearFee();
        return this;
      }
      @Override
      public String getOrderid() {
        return instance.getOrderid();
      }
      @Override
      public ByteString
          getOrderidBytes() {
        return instance.getOrderidBytes();
      }
      public Builder setOrderid(
          String value) {
        copyOnWrite();
        instance.setOrderid(value);
        return this;
      }
      public Builder clearOrderid() {
        copyOnWrite();
        instance.clearOrderid();
        return this;
      }
      public Builder setOrderidBytes(
          ByteString value) {
        copyOnWrite();
        instance.setOrderidBytes(value);
        return this;
      }
      @Override
      public String getRemark() {
        return instance.getRemark();
      }
      @Override
      public ByteString
          getRemarkBytes() {
        return instance.getRemarkBytes();
      }
      public Builder setRemark(
          String value) {
        copyOnWrite();
        instance.setRemark(value);
        return this;
      }
      public Builder clearRemark() {
        copyOnWrite();
        instance.clearRemark();
        return this;
      }
      public Builder setRemarkBytes(
          ByteString value) {
        copyOnWrite();
        instance.setRemarkBytes(value);
        return this;
      }
      @Override
      public int getCtype() {
        return instance.getCtype();
      }
      public Builder setCtype(int value) {
        copyOnWrite();
        instance.setCtype(value);
        return this;
      }
      public Builder clearCtype() {
        copyOnWrite();
        instance.clearCtype();
        return this;
      }
      @Override
      public int getUtype() {
        return instance.getUtype();
      }
      public Builder setUtype(int value) {
        copyOnWrite();
        instance.setUtype(value);
        return this;
      }
      public Builder clearUtype() {
        copyOnWrite();
        instance.clearUtype();
        return this;
      }
      /**
       * Wraps the list as unmodifiable so callers cannot change the builder's contents without
       * going through copyOnWrite; use the add, set and remove methods instead.
       */
      @Override
      public java.util.List<AssessedData> getAdatalistList() {
        return java.util.Collections.unmodifiableList(
            instance.getAdatalistList());
      }
      @Override
      public int getAdatalistCount() {
        return instance.getAdatalistCount();
      }
      @Override
      public AssessedData getAdatalist(int index) {
        return instance.getAdatalist(index);
      }
      /**
       * The index must already exist in the list; the replacement lands in the builder's copy, not
       * in any message built earlier.
       */
      public Builder setAdatalist(
          int index, AssessedData value) {
        copyOnWrite();
        instance.setAdatalist(index, value);
        return this;
      }
      public Builder setAdatalist(
          int index, AssessedData.Builder builderForValue) {
        copyOnWrite();
        instance.setAdatalist(index, builderForValue);
        return this;
      }
      public Builder addAdatalist(AssessedData value) {
        copyOnWrite();
        instance.addAdatalist(value);
        return this;
      }
      public Builder addAdatalist(
          int index, AssessedData value) {
        copyOnWrite();
        instance.addAdatalist(index, value);
        return this;
      }
      public Builder addAdatalist(
          AssessedData.Builder builderForValue) {
        copyOnWrite();
        instance.addAdatalist(builderForValue);
        return this;
      }
      public Builder addAdatalist(
          int index,
          AssessedData.Builder builderForValue) {
        copyOnWrite();
        instance.addAdatalist(index, builderForValue);
        return this;
      }
      public Builder addAllAdatalist(
          Iterable<? extends RecordDataProto.RecordData.AssessedData> values) {
        copyOnWrite();
        instance.addAllAdatalist(values);
        return this;
      }
      /**
       * Resets only the builder's copy to the shared empty list; messages built earlier keep their
       * own lists.
       */
      public Builder clearAdatalist() {
        copyOnWrite();
        instance.clearAdatalist();
        return this;
      }
      /**
       * The index must be in range. copyOnWrite runs first, so an out-of-range index still leaves
       * the builder on a fresh copy with the same values.
       */
      public Builder removeAdatalist(int index) {
        copyOnWrite();
        instance.removeAdatalist(index);
        return this;
      }
      @Override
      public String getOrderType() {
        return instance.getOrderType();
      }
      @Override
      public ByteString
          getOrderTypeBytes() {
        return instance.getOrderTypeBytes();
      }
      public Builder setOrderType(
          String value) {
        copyOnWrite();
        instance.setOrderType(value);
        return this;
      }
      public Builder clearOrderType() {
        copyOnWrite();
        instance.clearOrderType();
        return this;
      }
      public Builder setOrderTypeBytes(
          ByteString value) {
        copyOnWrite();
        instance.setOrderTypeBytes(value);
        return this;
      }
      @Override
      public String getPid() {
        return instance.getPid();
      }
      @Override
      public ByteString
          getPidBytes() {
        return instance.getPidBytes();
      }
      public Builder setPid(
          String value) {
        copyOnWrite();
        instance.setPid(value);
        return this;
      }
      public Builder clearPid() {
        copyOnWrite();
        instance.clearPid();
        return this;
      }
      public Builder setPidBytes(
          ByteString value) {
        copyOnWrite();
        instance.setPidBytes(value);
        return this;
      }
    }
    /**
     * Single entry point the lite runtime calls for every per-type operation. Each case handles
     * one MethodToInvoke value, and any other value reaches the throw at the end.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        // Blank instance that the runtime fills during parsing and uses when a builder copies.
        case NEW_MUTABLE_INSTANCE: {
          return new RecordData();
        }
        // Checks no field and gives the same answer for every message.
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        // Freezes the list, so getAdatalistList cannot be used to change a built message; the
        // scalar fields have no public setter.
        case MAKE_IMMUTABLE: {
          adatalist_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        // Walks each field against another RecordData, driven by the visitor passed in arg0. The
        // flag beside each value tells whether that side is non-default (a non-empty string or a
        // non-zero number). Each field is reassigned with what the visitor returns, so a merge
        // visitor writes the merged values into this instance.
        case VISIT: {
          GeneratedMessageLite.Visitor visitor = 
              (GeneratedMessageLite.Visitor) arg0;
          RecordData other = (RecordData) arg1;
          // Example under a merge: this userid_ "a" with other's "" keeps "a", because other's
          // flag is false; with other's "b" the result is "b".
          userid_ = visitor.visitString(!userid_.isEmpty(),
              userid_, !other.userid_.isEmpty(), other.userid_);
          recordid_ = visitor.visitString(!recordid_.isEmpty(),
              recordid_, !other.recordid_.isEmpty(), other.recordid_);
          devicename_ = visitor.visitString(!devicename_.isEmpty(),
              devicename_, !other.devicename_.isEmpty(), other.devicename_);
          devicemac_ = visitor.visitString(!devicemac_.isEmpty(),
              devicemac_, !other.devicemac_.isEmpty(), other.devicemac_);
          lat_ = visitor.visitString(!lat_.isEmpty(),
              lat_, !other.lat_.isEmpty(), other.lat_);
          lon_ = visitor.visitString(!lon_.isEmpty(),
              lon_, !other.lon_.isEmpty(), other.lon_);
          addrdetail_ = visitor.visitString(!addrdetail_.isEmpty(),
              addrdetail_, !other.addrdetail_.isEmpty(), other.addrdetail_);
          // The float default test uses != 0F here as in writeTo, so -0.0F is treated as unset in
          // both places.
          fee_ = visitor.visitFloat(fee_ != 0F, fee_,
              other.fee_ != 0F, other.fee_);
          orderid_ = visitor.visitString(!orderid_.isEmpty(),
              orderid_, !other.orderid_.isEmpty(), other.orderid_);
          remark_ = visitor.visitString(!remark_.isEmpty(),
              remark_, !other.remark_.isEmpty(), other.remark_);
          // Zero means unset, so merging a message whose ctype is 0 cannot reset a non-zero ctype;
          // clearCtype does that.
          ctype_ = visitor.visitInt(ctype_ != 0, ctype_,
              other.ctype_ != 0, other.ctype_);
          utype_ = visitor.visitInt(utype_ != 0, utype_,
              other.utype_ != 0, other.utype_);
          // Lists carry no flags; the visitor receives both lists whole.
          adatalist_= visitor.visitList(adatalist_, other.adatalist_);
          orderType_ = visitor.visitString(!orderType_.isEmpty(),
              orderType_, !other.orderType_.isEmpty(), other.orderType_);
          pid_ = visitor.visitString(!pid_.isEmpty(),
              pid_, !other.pid_.isEmpty(), other.pid_);
          // Presence bits are combined only for a merge; other visitors leave them as they are.
          if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        // Reads tags until the input ends and assigns each known field. When the same scalar field
        // appears twice, the later value stays, while each field-13 entry adds an element.
        // Example: two field-1 entries, "a" then "b", leave userid_ = "b".
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
              // each tag packs the field number and the wire type
              int tag = input.readTag();
              switch (tag) {
                // readTag yields 0 at the end of input, which ends the loop.
                case 0:
                  done = true;
                  break;
                // Unknown or mistyped tags are skipped and dropped, not kept for writing back out.
                // skipField returns false on an end-group tag, which also ends this message.
                // Placing default before the other cases does not affect which case matches.
                default: {
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                case 10: {
                  // readStringRequireUtf8 fails on invalid UTF-8, so a string field filled by
                  // parsing holds valid text.
                  String s = input.readStringRequireUtf8();
                  
                  userid_ = s;
                  break;
                }
                case 18: {
                  String s = input.readStringRequireUtf8();
                  
                  recordid_ = s;
                  break;
                }
                case 26: {
                  String s = input.readStringRequireUtf8();
                  
                  devicename_ = s;
                  break;
                }
                case 34: {
                  String s = input.readStringRequireUtf8();
                  
                  devicemac_ = s;
                  break;
                }
                case 42: {
                  String s = input.readStringRequireUtf8();
                  
                  lat_ = s;
                  break;
                }
                case 50: {
                  String s = input.readStringRequireUtf8();
                  
                  lon_ = s;
                  break;
                }
                case 58: {
                  String s = input.readStringRequireUtf8();
                  
                  addrdetail_ = s;
                  break;
                }
                // Tag 69 expects four raw little-endian bytes. Field 8 sent with any other wire
                // type has a different tag, falls to default and is skipped.
                case 69: {
                  
                  fee_ = input.readFloat();
                  break;
                }
                case 74: {
                  String s = input.readStringRequireUtf8();
                  
                  orderid_ = s;
                  break;
                }
                case 82: {
                  String s = input.readStringRequireUtf8();
                  
                  remark_ = s;
                  break;
                }
                // readInt32 reads a varint and keeps its low 32 bits, so the ten-byte form of a
                // negative number decodes back to the same int.
                case 88: {
                  
                  ctype_ = input.readInt32();
                  break;
                }
                case 96: {
                  
                  utype_ = input.readInt32();
                  break;
                }
                // The list may still be the shared empty one from the constructor, so it is copied
                // to a mutable list before the first append. readMessage then parses one
                // length-delimited AssessedData with that type's parser.
                case 106: {
                  if (!adatalist_.isModifiable()) {
                    adatalist_ = GeneratedMessageLite.mutableCopy(adatalist_);
                  }
                  adatalist_.add(
                      (AssessedData) input.readMessage(AssessedData.parser(), extensionRegistry));
                  break;
                }
                case 114: {
                  String s = input.readStringRequireUtf8();
                  
                  orderType_ = s;
                  break;
                }
                case 122: {
                  String s = input.readStringRequireUtf8();
                  
                  pid_ = s;
                  break;
                }
              }
            } catch (InvalidProtocolBufferException e) {
              // dynamicMethod declares no checked exceptions, so parse errors leave wrapped in a
              // RuntimeException, with this partly filled message attached through
              // setUnfinishedMessage.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
              // Plain I/O errors are first turned into InvalidProtocolBufferException, so the
              // wrapped cause has the same type in both catch branches.
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            } finally {
            }
          }
        }
        // MERGE_FROM_STREAM has no return after its loop and falls through into this case, so a
        // finished parse returns DEFAULT_INSTANCE. The parsed values stay in this instance, not in
        // the returned value.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        // Creates one parser per class, lazily, with double-checked locking. Because PARSER is
        // volatile, the unlocked first read sees a fully built parser, and the second check inside
        // the lock stops two threads from each creating one.
        case GET_PARSER: {
          if (PARSER == null) {    synchronized (RecordData.class) {
              if (PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
    }
      // Any MethodToInvoke value without a case above ends in UnsupportedOperationException.
      throw new UnsupportedOperationException();
    }
    /**
     * Shared template that newBuilder, getDefaultInstance, the parse methods and every clear
     * method start from or read.
     */
    private static final RecordData DEFAULT_INSTANCE;
    static {
      // Built through the private constructor and then frozen, so its list cannot gain elements
      // and the values the clear methods copy stay at "" and zero.
      RecordData defaultInstance = new RecordData();
      DEFAULT_INSTANCE = defaultInstance;
      defaultInstance.makeImmutable();
    }
    public static RecordData getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    private static volatile Parser<RecordData> PARSER;
    /**
     * Returns the lazily created parser from GET_PARSER, reached through getParserForType on the
     * default instance.
     */
    public static Parser<RecordData> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
    /**
     * Element type of field 13. It holds a string, an int and a repeated list of FingerSample, and
     * follows the same pattern as RecordData: defaults are dropped on output, private setters
     * change it only through its Builder, and MAKE_IMMUTABLE freezes its list.
     */
    public static final class AssessedData extends
        GeneratedMessageLite<AssessedData, AssessedData.Builder> implements
        AssessedDataOrBuilder {
      /**
       * Same non-null start state as RecordData: an empty string and the shared empty list.
       */
      private AssessedData() {
        itemid_ = "";
        samples_ = emptyProtobufList();
      }
      private int bitField0_;
      /**
       * Read view shared by FingerSample and its Builder; all five values are plain ints.
       */
      public interface FingerSampleOrBuilder extends
          MessageLiteOrBuilder {
        @Override
        MessageLite getDefaultInstanceForType();
        boolean isInitialized();
        int getOne();
        int getTwo();
        int getThree();
        int getFour();
        int getFive();
      }
      /**
       * Innermost message, with five int32 fields numbered 1 to 5. Zero is the default for each
       * and is not written, so a sample whose five values are all 0 serializes to no bytes and
       * still counts as one element of samples.
       */
      public static final class FingerSample extends
          GeneratedMessageLite<FingerSample, FingerSample.Builder> implements
          FingerSampleOrBuilder {
        /**
         * Nothing to set, since int fields start at 0 in Java.
         */
        private FingerSample() {
        }
        /**
         * Field number 1 with parse tag 8 = 1 << 3 | 0 (varint); fields 2 to 5 follow with tags
         * 16, 24, 32 and 40.
         */
        public static final int ONE_FIELD_NUMBER = 1;
        private int one_;
        @Override
        public int getOne() {
          return one_;
        }
        private void setOne(int value) {
          
          one_ = value;
        }
        private void clearOne() {
          
          one_ = 0;
        }
        public static final int TWO_FIELD_NUMBER = 2;
        private int two_;
        @Override
        public int getTwo() {
          return two_;
        }
        private void setTwo(int value) {
          
          two_ = value;
        }
        private void clearTwo() {
          
          two_ = 0;
        }
        public static final int THREE_FIELD_NUMBER = 3;
        private int three_;
        @Override
        public int getThree() {
          return three_;
        }
        private void setThree(int value) {
          
          three_ = value;
        }
        private void clearThree() {
          
          three_ = 0;
        }
        public static final int FOUR_FIELD_NUMBER = 4;
        private int four_;
        @Override
        public int getFour() {
          return four_;
        }
        private void setFour(int value) {
          
          four_ = value;
        }
        private void clearFour() {
          
          four_ = 0;
        }
        public static final int FIVE_FIELD_NUMBER = 5;
        private int five_;
        @Override
        public int getFive() {
          return five_;
        }
        private void setFive(int value) {
          
          five_ = value;
        }
        private void clearFive() {
          
          five_ = 0;
        }
        /**
         * Each non-zero value costs one tag byte plus its varint; for example, one_ = 300 writes
         * tag 8 and two value bytes, three bytes in all.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                            throws IOException {
          if (one_ != 0) {
            output.writeInt32(1, one_);
          }
          if (two_ != 0) {
            output.writeInt32(2, two_);
          }
          if (three_ != 0) {
            output.writeInt32(3, three_);
          }
          if (four_ != 0) {
            output.writeInt32(4, four_);
          }
          if (five_ != 0) {
            output.writeInt32(5, five_);
          }
        }
        /**
         * Must match writeTo; with one_ = 300 and the other four at 0, the cached total is 3.
         */
        @Override
        public int getSerializedSize() {
          int size = memoizedSerializedSize;
          if (size != -1) return size;

          size = 0;
          if (one_ != 0) {
            size += CodedOutputStream
              .computeInt32Size(1, one_);
          }
          if (two_ != 0) {
            size += CodedOutputStream
              .computeInt32Size(2, two_);
          }
          if (three_ != 0) {
            size += CodedOutputStream
              .computeInt32Size(3, three_);
          }
          if (four_ != 0) {
            size += CodedOutputStream
              .computeInt32Size(4, four_);
          }
          if (five_ != 0) {
            size += CodedOutputStream
              .computeInt32Size(5, five_);
          }
          memoizedSerializedSize = size;
          return size;
        }
        public static FingerSample parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
        }
        public static FingerSample parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static FingerSample parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
        }
        public static FingerSample parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static FingerSample parseFrom(InputStream input)
            throws IOException {
          return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
        }
        public static FingerSample parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
          return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static FingerSample parseDelimitedFrom(InputStream input)
            throws IOException {
          return GeneratedMessageLite.parseDelimitedFrom(
              DEFAULT_INSTANCE, input);
        }
        public static FingerSample parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
          return GeneratedMessageLite.parseDelimitedFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static FingerSample parseFrom(
            CodedInputStream input)
            throws IOException {
          return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
        }
        public static FingerSample parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
          return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Starts a builder on the default instance, so unset values read as 0.
         */
        public static Builder newBuilder() {
          return (Builder) DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(FingerSample prototype) {
          return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }
        /**
         * Mutable front for FingerSample; each setter calls copyOnWrite before changing the
         * wrapped instance and returns this.
         */
        public static final class Builder extends
            GeneratedMessageLite.Builder<FingerSample, Builder> implements
            FingerSampleOrBuilder {
          private Builder() {
            super(DEFAULT_INSTANCE);
          }
          @Override
          public int getOne() {
            return instance.getOne();
          }
          public Builder setOne(int value) {
            copyOnWrite();
            instance.setOne(value);
            return this;
          }
          public Builder clearOne() {
            copyOnWrite();
            instance.clearOne();
            return this;
          }
          @Override
          public int getTwo() {
            return instance.getTwo();
          }
          public Builder setTwo(int value) {
            copyOnWrite();
            instance.setTwo(value);
            return this;
          }
          public Builder clearTwo() {
            copyOnWrite();
            instance.clearTwo();
            return this;
          }
          @Override
          public int getThree() {
            return instance.getThree();
          }
          public Builder setThree(int value) {
            copyOnWrite();
            instance.setThree(value);
            return this;
          }
          public Builder clearThree() {
            copyOnWrite();
            instance.clearThree();
            return this;
          }
          @Override
          public int getFour() {
            return instance.getFour();
          }
          public Builder setFour(int value) {
            copyOnWrite();
            instance.setFour(value);
            return this;
          }
          public Builder clearFour() {
            copyOnWrite();
            instance.clearFour();
            return this;
          }
          @Override
          public int getFive() {
            return instance.getFive();
          }
          public Builder setFive(int value) {
            copyOnWrite();
            instance.setFive(value);
            return this;
          }
          public Builder clearFive() {
            copyOnWrite();
            instance.clearFive();
            return this;
          }
        }
        @SuppressWarnings("unchecked")
        @Override
        public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
          switch (method) {
            case NEW_MUTABLE_INSTANCE: {
              return new FingerSample();
            }
            case IS_INITIALIZED: {
              return DEFAULT_INSTANCE;
            }
            // There is no list or other container to freeze, so nothing is done.
            case MAKE_IMMUTABLE: {
              return null;
            }
            case NEW_BUILDER: {
              return new Builder();
            }
            // Visits the five ints in field order with their non-zero flags, by the same rules as
            // RecordData's VISIT.
            case VISIT: {
              GeneratedMessageLite.Visitor visitor = 
                  (GeneratedMessageLite.Visitor) arg0;
              FingerSample other = (FingerSample) arg1;
              one_ = visitor.visitInt(one_ != 0, one_,
                  other.one_ != 0, other.one_);
              two_ = visitor.visitInt(two_ != 0, two_,
                  other.two_ != 0, other.two_);
              three_ = visitor.visitInt(three_ != 0, three_,
                  other.three_ != 0, other.three_);
              four_ = visitor.visitInt(four_ != 0, four_,
                  other.four_ != 0, other.four_);
              five_ = visitor.visitInt(five_ != 0, five_,
                  other.five_ != 0, other.five_);
              if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
              }
              return this;
            }
            // Same loop as RecordData's parser: tags 8, 16, 24, 32 and 40 are fields 1 to 5 with
            // the varint wire type, and anything else is skipped.
            case MERGE_FROM_STREAM: {
              CodedInputStream input = (CodedInputStream) arg0;
              ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
              boolean done = false;
              while (!done) {
                try {
                  // each tag packs the field number and the wire type
                  int tag = input.readTag();
                  switch (tag) {
                    case 0:
                      done = true;
                      break;
                    default: {
                      if (!input.skipField(tag)) {
                        done = true;
                      }
                      break;
                    }
                    case 8: {
                      
                      one_ = input.readInt32();
                      break;
                    }
                    case 16: {
                      
                      two_ = input.readInt32();
                      break;
                    }
                    case 24: {
                      
                      three_ = input.readInt32();
                      break;
                    }
                    case 32: {
                      
                      four_ = input.readInt32();
                      break;
                    }
                    case 40: {
                      
                      five_ = input.readInt32();
                      break;
                    }
                  }
                } catch (InvalidProtocolBufferException e) {
                  throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                  throw new RuntimeException(
                      new InvalidProtocolBufferException(
                          e.getMessage()).setUnfinishedMessage(this));
                } finally {
                }
              }
            }
            // Also reached by fall-through from MERGE_FROM_STREAM once its loop ends.
            case GET_DEFAULT_INSTANCE: {
              return DEFAULT_INSTANCE;
            }
            // Same lazy, double-checked creation, locked on this nested class.
            case GET_PARSER: {
              if (PARSER == null) {    synchronized (FingerSample.class) {
                  if (PARSER == null) {
                    PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                  }
                }
              }
              return PARSER;
            }
        }
          throw new UnsupportedOperationException();
        }
        /**
         * Frozen template for builders, parsing and getDefaultInstance.
         */
        private static final FingerSample DEFAULT_INSTANCE;
        static {
          FingerSample defaultInstance = new FingerSample();
          DEFAULT_INSTANCE = defaultInstance;
          defaultInstance.makeImmutable();
        }
        public static FingerSample getDefaultInstance() {
          return DEFAULT_INSTANCE;
        }
        private static volatile Parser<FingerSample> PARSER;
        public static Parser<FingerSample> parser() {
          return DEFAULT_INSTANCE.getParserForType();
      }
    }
      /**
       * AssessedData field 1, a string; parse tag 10 = 1 << 3 | 2.
       */
      public static final int ITEMID_FIELD_NUMBER = 1;
      private String itemid_;
      @Override
      public String getItemid() {
        return itemid_;
      }
      @Override
      public ByteString
          getItemidBytes() {
        return ByteString.copyFromUtf8(itemid_);
      }
      /**
       * Same non-null rule as elsewhere, since writeTo and VISIT call isEmpty() on the value.
       */
      private void setItemid(
          String value) {
        if (value == null) {
      throw new NullPointerException();
    }
    
        itemid_ = value;
      }
      private void clearItemid() {
        
        // Resets to "", taken from the default instance.
        itemid_ = getDefaultInstance().getItemid();
      }
      private void setItemidBytes(
          ByteString value) {
        if (value == null) {
      throw new NullPointerException();
    }
    // The bytes must be valid UTF-8; the check runs before itemid_ changes.
    com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
        
        itemid_ = value.toStringUtf8();
      }
      /**
       * Field 2, an int32 varint with parse tag 16.
       */
      public static final int ITEMTYPE_FIELD_NUMBER = 2;
      private int itemtype_;
      @Override
      public int getItemtype() {
        return itemtype_;
      }
      private void setItemtype(int value) {
        
        itemtype_ = value;
      }
      private void clearItemtype() {
        
        itemtype_ = 0;
      }
      /**
       * Field 3, repeated FingerSample; each element is its own tag-26 entry.
       */
      public static final int SAMPLES_FIELD_NUMBER = 3;
      private Internal.ProtobufList<
          FingerSample> samples_;
      @Override
      public java.util.List<FingerSample> getSamplesList() {
        // Returns the backing list directly; on a built message it is frozen.
        return samples_;
      }
      public java.util.List<
          ? extends RecordDataProto.RecordData.AssessedData.FingerSampleOrBuilder>
          getSamplesOrBuilderList() {
        return samples_;
      }
      @Override
      public int getSamplesCount() {
        return samples_.size();
      }
      @Override
      public FingerSample getSamples(int index) {
        return samples_.get(index);
      }
      public FingerSampleOrBuilder getSamplesOrBuilder(
          int index) {
        return samples_.get(index);
      }
      /**
       * Copies the list to a mutable one only when it is the shared empty list or has been frozen;
       * later writes in the same edit reuse that copy.
       */
      private void ensureSamplesIsMutable() {
        if (!samples_.isModifiable()) {
          samples_ =
              GeneratedMessageLite.mutableCopy(samples_);
         }
      }
      /**
       * The index must name an existing element; this never grows the list.
       */
      private void setSamples(
          int index, FingerSample value) {
        if (value == null) {
    throw new NullPointerException();
    }
    ensureSamplesIsMutable();
        samples_.set(index, value);
      }
      /**
       * No null check on the builder; build() is called after the list has been made mutable.
       */
      private void setSamples(
          int index,
          FingerSample.Builder builderForValue) {
        ensureSamplesIsMutable();
        samples_.set(index, builderForValue.build());
      }
      /**
       * Null is rejected before any copy of the list is made.
       */
      private void addSamples(FingerSample value) {
        if (value == null) {
    throw new NullPointerException();
    }
    ensureSamplesIsMutable();
        samples_.add(value);
      }
      /**
       * Inserts and shifts later samples right; index may equal the count, which appends.
       */
      private void addSamples(
          int index, FingerSample value) {
        if (value == null) {
    throw new NullPointerException();
    }
    ensureSamplesIsMutable();
        samples_.add(index, value);
      }
      private void addSamples(
          FingerSample.Builder builderForValue) {
        ensureSamplesIsMutable();
        samples_.add(builderForValue.build());
      }
      private void addSamples(
          int index,
          FingerSample.Builder builderForValue) {
        ensureSamplesIsMutable();
        samples_.add(index, builderForValue.build());
      }
      /**
       * Appends every element of values in iteration order.
       */
      private void addAllSamples(
          Iterable<? extends FingerSample> values) {
        ensureSamplesIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
            values, samples_);
      }
      /**
       * Swaps in the shared empty list rather than clearing, so a frozen list needs no copy.
       */
      private void clearSamples() {
        samples_ = emptyProtobufList();
      }
      private void removeSamples(int index) {
        ensureSamplesIsMutable();
        samples_.remove(index);
      }
      /**
       * Output order is itemid, then itemtype, then one field-3 entry per sample; default values
       * produce no bytes.
       */
      @Override
      public void writeTo(CodedOutputStream output)
                          throws IOException {
        if (!itemid_.isEmpty()) {
          output.writeString(1, getItemid());
        }
        if (itemtype_ != 0) {
          output.writeInt32(2, itemtype_);
        }
        // An all-zero FingerSample has no body but is still written as tag 26 plus a zero length,
        // two bytes, so the element count survives a round trip.
        for (int i = 0; i < samples_.size(); i++) {
          output.writeMessage(3, samples_.get(i));
        }
      }
      /**
       * Same skip rules as writeTo. Example: itemid_ = "x", itemtype_ = 0 and one sample with one_
       * = 300 give 3 + 0 + (1 + 1 + 3) = 8.
       */
      @Override
      public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!itemid_.isEmpty()) {
          size += CodedOutputStream
            .computeStringSize(1, getItemid());
        }
        if (itemtype_ != 0) {
          size += CodedOutputStream
            .computeInt32Size(2, itemtype_);
        }
        for (int i = 0; i < samples_.size(); i++) {
          size += CodedOutputStream
            .computeMessageSize(3, samples_.get(i));
        }
        memoizedSerializedSize = size;
        return size;
      }
      /**
       * Parses a standalone AssessedData; inside a RecordData the same type is read through
       * parser() instead.
       */
      public static AssessedData parseFrom(
          ByteString data)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static AssessedData parseFrom(
          ByteString data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static AssessedData parseFrom(byte[] data)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
      }
      public static AssessedData parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
      }
      public static AssessedData parseFrom(InputStream input)
          throws IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
      }
      public static AssessedData parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static AssessedData parseDelimitedFrom(InputStream input)
          throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(
            DEFAULT_INSTANCE, input);
      }
      public static AssessedData parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static AssessedData parseFrom(
          CodedInputStream input)
          throws IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
      }
      public static AssessedData parseFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
      }
      public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
      }
      public static Builder newBuilder(AssessedData prototype) {
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }
      /**
       * Builder for AssessedData, with the same copy-on-write pattern as RecordData.Builder.
       */
      public static final class Builder extends
          GeneratedMessageLite.Builder<AssessedData, Builder> implements
          AssessedDataOrBuilder {
        private Builder() {
          super(DEFAULT_INSTANCE);
        }
        @Override
        public String getItemid() {
          return instance.getItemid();
        }
        @Override
        public ByteString
            getItemidBytes() {
          return instance.getItemidBytes();
        }
        public Builder setItemid(
            String value) {
          copyOnWrite();
          instance.setItemid(value);
          return this;
        }
        public Builder clearItemid() {
          copyOnWrite();
          instance.clearItemid();
          return this;
        }
        public Builder setItemidBytes(
            ByteString value) {
          copyOnWrite();
          instance.setItemidBytes(value);
          return this;
        }
        @Override
        public int getItemtype() {
          return instance.getItemtype();
        }
        public Builder setItemtype(int value) {
          copyOnWrite();
          instance.setItemtype(value);
          return this;
        }
        public Builder clearItemtype() {
          copyOnWrite();
          instance.clearItemtype();
          return this;
        }
        /**
         * Unmodifiable wrapper, so the samples change only through this builder's methods.
         */
        @Override
        public java.util.List<FingerSample> getSamplesList() {
          return java.util.Collections.unmodifiableList(
              instance.getSamplesList());
        }
        @Override
        public int getSamplesCount() {
          return instance.getSamplesCount();
        }
        @Override
        public FingerSample getSamples(int index) {
          return instance.getSamples(index);
        }
        public Builder setSamples(
            int index, FingerSample value) {
          copyOnWrite();
          instance.setSamples(index, value);
          return this;
        }
        public Builder setSamples(
            int index, FingerSample.Builder builderForValue) {
          copyOnWrite();
          instance.setSamples(index, builderForValue);
          return this;
        }
        public Builder addSamples(FingerSample value) {
          copyOnWrite();
          instance.addSamples(value);
          return this;
        }
        public Builder addSamples(
            int index, FingerSample value) {
          copyOnWrite();
          instance.addSamples(index, value);
          return this;
        }
        public Builder addSamples(
            FingerSample.Builder builderForValue) {
          copyOnWrite();
          instance.addSamples(builderForValue);
          return this;
        }
        public Builder addSamples(
            int index,
            FingerSample.Builder builderForValue) {
          copyOnWrite();
          instance.addSamples(index, builderForValue);
          return this;
        }
        public Builder addAllSamples(
            Iterable<? extends FingerSample> values) {
          copyOnWrite();
          instance.addAllSamples(values);
          return this;
        }
        public Builder clearSamples() {
          copyOnWrite();
          instance.clearSamples();
          return this;
        }
        public Builder removeSamples(int index) {
          copyOnWrite();
          instance.removeSamples(index);
          return this;
        }
      }
      /**
       * Same dispatch as RecordData.dynamicMethod, applied to the three AssessedData fields.
       */
      @SuppressWarnings("unchecked")
      @Override
      public final Object dynamicMethod(
          MethodToInvoke method,
          Object arg0, Object arg1) {
        switch (method) {
          case NEW_MUTABLE_INSTANCE: {
            return new AssessedData();
          }
          case IS_INITIALIZED: {
            return DEFAULT_INSTANCE;
          }
          // Freezes samples_; FingerSample elements hold nothing mutable of their own.
          case MAKE_IMMUTABLE: {
            samples_.makeImmutable();
            return null;
          }
          case NEW_BUILDER: {
            return new Builder();
          }
          // Visits itemid and itemtype with their non-default flags and hands both sample lists to
          // the visitor whole.
          case VISIT: {
            GeneratedMessageLite.Visitor visitor = 
                (GeneratedMessageLite.Visitor) arg0;
            AssessedData other = (AssessedData) arg1;
            itemid_ = visitor.visitString(!itemid_.isEmpty(),
                itemid_, !other.itemid_.isEmpty(), other.itemid_);
            itemtype_ = visitor.visitInt(itemtype_ != 0, itemtype_,
                other.itemtype_ != 0, other.itemtype_);
            samples_= visitor.visitList(samples_, other.samples_);
            if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
              bitField0_ |= other.bitField0_;
            }
            return this;
          }
          // Parse loop for tag 10 (itemid), tag 16 (itemtype) and tag 26 (one FingerSample each).
          // The last itemid or itemtype seen stays, and every tag-26 entry appends a sample.
          case MERGE_FROM_STREAM: {
            CodedInputStream input = (CodedInputStream) arg0;
            ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
            boolean done = false;
            while (!done) {
              try {
                // each tag packs the field number and the wire type
                int tag = input.readTag();
                switch (tag) {
                  case 0:
                    done = true;
                    break;
                  default: {
                    if (!input.skipField(tag)) {
                      done = true;
                    }
                    break;
                  }
                  case 10: {
                    String s = input.readStringRequireUtf8();
                    
                    itemid_ = s;
                    break;
                  }
                  case 16: {
                    
                    itemtype_ = input.readInt32();
                    break;
                  }
                  case 26: {
                    // Copies before the first append, since the list may be the constructor's
                    // shared empty one.
                    if (!samples_.isModifiable()) {
                      samples_ = GeneratedMessageLite.mutableCopy(samples_);
                    }
                    samples_.add(
                        (FingerSample) input.readMessage(FingerSample.parser(), extensionRegistry));
                    break;
                  }
                }
              } catch (InvalidProtocolBufferException e) {
                throw new RuntimeException(e.setUnfinishedMessage(this));
              } catch (IOException e) {
                throw new RuntimeException(
                    new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this));
              } finally {
              }
            }
          }
          // The end of the parse loop also lands here by fall-through.
          case GET_DEFAULT_INSTANCE: {
            return DEFAULT_INSTANCE;
          }
          case GET_PARSER: {
            // Parser for AssessedData, created once under a lock on this class; RecordData's parse
            // loop uses it for every field-13 entry.
            if (PARSER == null) {    synchronized (AssessedData.class) {
                if (PARSER == null) {
                  PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                }
              }
            }
            return PARSER;
          }
      }
        throw new UnsupportedOperationException();
      }
      /**
       * Template frozen at class load; builders and clearItemid read from it.
       */
      private static final AssessedData DEFAULT_INSTANCE;
      static {
        AssessedData defaultInstance = new AssessedData();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
      }
      public static AssessedData getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }
      private static volatile Parser<AssessedData> PARSER;
      /**
       * Used by RecordData's MERGE_FROM_STREAM to read each nested element.
       */
      public static Parser<AssessedData> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
  }
    /**
     * Read view shared by AssessedData and its Builder; samples are exposed as a list, an element
     * getter and a count.
     */
    public interface AssessedDataOrBuilder extends
        MessageLiteOrBuilder {
      @Override
      MessageLite getDefaultInstanceForType();
      boolean isInitialized();
      String getItemid();
      ByteString
          getItemidBytes();
      int getItemtype();
      java.util.List<AssessedData.FingerSample> 
          getSamplesList();
      AssessedData.FingerSample getSamples(int index);
      int getSamplesCount();
    }
  }
}
