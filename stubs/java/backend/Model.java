// Stand-in for the app's backend server, for tests and local runs: the per-user state it keeps.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Model {
    private Model() {
    }

    static final class User {
        String customerId, mobile, password, hxUsername, hxPassword, deviceToken;
        String name = "", headPortrait = "", certificateId = "", nationality = "";
        String weChat = "", qq = "", weibo = "", kindName = "", cardKindId = "";
        String walletPassword;
        int certificateType = 1, age, gender = 1, maritalStatus = 61, points, imageCount;
        double walletSum;
        final List<Person> relatives = new ArrayList<>();
        final List<Address> addresses = new ArrayList<>();
        final Set<String> favourites = new LinkedHashSet<>();
        final Set<String> deletedMessages = new LinkedHashSet<>();
        final List<WalletEntry> wallet = new ArrayList<>();
        final List<PointEntry> pointEntries = new ArrayList<>();
        final List<MedicalRecord> records = new ArrayList<>();
        final List<Complaint> complaints = new ArrayList<>();
        /** doctorId to 1 granted / 0 refused. */
        final Map<String, Integer> authorizations = new HashMap<>();

        Person self() {
            Person p = new Person();
            p.customerId = customerId;
            p.name = name;
            p.mobile = mobile;
            p.certificateType = certificateType;
            p.certificateId = certificateId;
            p.age = age;
            p.gender = gender;
            p.maritalStatus = maritalStatus;
            p.nationality = nationality;
            p.birthday = certificateType == 1 && certificateId.length() == 18
                    ? certificateId.substring(6, 10) + "-" + certificateId.substring(10, 12) + "-"
                    + certificateId.substring(12, 14) + " 00:00:00" : null;
            return p;
        }
    }

    static final class Session {
        static final int ACTIVE = 0, REPLACED = 1, ENDED = 2;
        final String token, customerId;
        int state = ACTIVE;

        Session(String token, String customerId) {
            this.token = token;
            this.customerId = customerId;
        }
    }

    static final class Code {
        final String mobile, purpose, code;
        final long expires;

        Code(String mobile, String purpose, String code, long expires) {
            this.mobile = mobile;
            this.purpose = purpose;
            this.code = code;
            this.expires = expires;
        }
    }

    /** A relative, or the user's own entry built by User.self(). */
    static final class Person {
        String customerId, name = "", mobile = "", certificateId = "", nationality = "", birthday, createOn;
        int certificateType = 1, age, gender = 1, maritalStatus = 61;
        boolean deleted;
    }

    static final class Address {
        String shippingId, consignee, mobile, province, city, district, address, createOn;
        boolean deleted;

        String text() {
            return province + city + district + address;
        }
    }

    static final class Order {
        String orderId, customerId, batch, storeId = "", storeName = "", createOn, payOn, payType;
        String commodityType = "", commodityName = "", vipKindId, vipFriendId;
        /** 1 unpaid, 2 paid, 0 cancelled. */
        int status = 1, integral;
        double amount;
        final List<Sub> subs = new ArrayList<>();
    }

    static final class Sub {
        String orderSonId, orderId, commodityId, commodityName, commodityType, applicablesex = "0";
        String status = "1", updateOn, reservationId;
        double price;
        int ifcontract, physicalState, useNum, countNum;
        boolean evaluated;
    }

    static final class Reservation {
        String reservationId, team, customerId, friendId, shippingId, settingId, date, createOn;
        final List<String> subs = new ArrayList<>();
    }

    static final class Examination {
        String examinationId, reservationId, customerId, certificateId, storeName, commodityId;
        String doctorName, result, suggestion, time;
    }

    static final class HealthRecord {
        String recordId, customerId, orderSonId, commodityName, storeName, content, createByName, createOn;
    }

    static final class Registration {
        String registrationid, customerId, friendId, doctorId, timeId, createOn;
    }

    static final class Consult {
        String chatMessageId, customerId, customerEaseId, doctorId, docEaseId;
        long startTime, endTime;
        int doctorFinishStatus, customerFinishStatus, evaluationState;
    }

    static final class DoctorReview {
        String evaluationId, doctorId, customerId, chatMessageId, content, createOn;
        int grade;
    }

    static final class ItemReview {
        String evaluationId, commodityId, customerId, content, createOn;
        int grade;
    }

    static final class AuthRequest {
        String authorizeId, customerId, doctorId, createOn;
    }

    static final class ChatMessage {
        String msgId, from, to, type, text, url;
        long timestamp;
    }

    static final class Comment {
        String commentId, articId, customerId, text, createOn;
    }

    static final class SystemMessage {
        String messageId, title, text, createOn;
    }

    static final class WalletEntry {
        String walletId, orderId, remark, createOn;
        /** 1 top-up, 2 refund (income); 3 payment, 4 withdrawal (expense). */
        int type;
        double amount, balance;
    }

    static final class PointEntry {
        String integrationId, orderId, remark, createOn;
        /** 1 earned, 2 spent. */
        int type, number;
    }

    static final class MedicalRecord {
        String recordsid, diseaseName, hospital, doctor, createOn;
        final List<String> pictures = new ArrayList<>();
    }

    static final class Complaint {
        String complaintId, storeId, storeName, type, reason, createOn;
    }

    static final class GiftCard {
        String cardId, cardNum, customerId, boundOn;
        com.google.gson.JsonObject seed;
    }
}
