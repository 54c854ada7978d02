/*
 * Page of take-out orders: PageBean supplies the paging fields and, through its type argument,
 * holds RecordsBean rows. Each RecordsBean is one order with its status codes, delivery and
 * recipient details, payment, money totals and a list of WaimaiDetailListBean lines, one per goods
 * item. All nested beans are Serializable holders with no logic, so an order or a line can be
 * written whole with Java serialization.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.PageBean;
import java.util.List;

/**
 * 外卖订单分页
 */
public class WaimaiOrder extends PageBean<WaimaiOrder.RecordsBean> {

    /**
     * One order. Its status fields are kept as text except logisticsStatus, an int, so a missing
     * logistics status reads as 0 rather than null.
     */
    public static class RecordsBean implements java.io.Serializable {
        private String orderId;
        /**
         * Type code as text; no set of allowed values is checked here.
         */
        private String waimaiType;
        private String status;
        private String refundStatus;
        /**
         * Primitive int: an unset value is 0, which cannot be told apart from a real status of 0.
         */
        private int logisticsStatus;
        private String logisticsType;
        private String orderBusinessType;
        private String deliveryType;
        private String deliveryName;
        private String deliveryPhone;
        private String cancelReason;
        /**
         * Creation time is kept as the raw text received; nothing here parses it.
         */
        private String ctime;
        private String custCardNo;
        private String recipientName;
        private String recipientPhone;
        /**
         * Held separately from recipientPhone; this class keeps both as given and never derives
         * one from the other.
         */
        private String orgrecipientPhone;
        private String recipientAddress;
        private String pickUpNumber;
        private String hasInvoiced;
        private String description;
        private String userExtraInfo;
        private String payType;
        private String payName;
        /**
         * Money amounts are doubles, so sums such as boxPrice plus deliverFee can carry binary
         * rounding (0.1 + 0.2 gives 0.30000000000000004); round or format them before showing
         * them.
         */
        private double boxPrice;
        private double deliverFee;
        /**
         * originalPrice and totalPrice are stored as received; nothing here checks totalPrice
         * against the lines or the fees.
         */
        private double originalPrice;
        private double totalPrice;
        /**
         * Null until it is set, not an empty list, so code that iterates it needs a null check.
         */
        private List<WaimaiDetailListBean> waimaiDetailList;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getWaimaiType() {
            return waimaiType;
        }

        public void setWaimaiType(String waimaiType) {
            this.waimaiType = waimaiType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRefundStatus() {
            return refundStatus;
        }

        public void setRefundStatus(String refundStatus) {
            this.refundStatus = refundStatus;
        }

        public int getLogisticsStatus() {
            return logisticsStatus;
        }

        public void setLogisticsStatus(int logisticsStatus) {
            this.logisticsStatus = logisticsStatus;
        }

        public String getLogisticsType() {
            return logisticsType;
        }

        public void setLogisticsType(String logisticsType) {
            this.logisticsType = logisticsType;
        }

        public String getOrderBusinessType() {
            return orderBusinessType;
        }

        public void setOrderBusinessType(String orderBusinessType) {
            this.orderBusinessType = orderBusinessType;
        }

        public String getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(String deliveryType) {
            this.deliveryType = deliveryType;
        }

        public String getDeliveryName() {
            return deliveryName;
        }

        public void setDeliveryName(String deliveryName) {
            this.deliveryName = deliveryName;
        }

        public String getDeliveryPhone() {
            return deliveryPhone;
        }

        public void setDeliveryPhone(String deliveryPhone) {
            this.deliveryPhone = deliveryPhone;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getCustCardNo() {
            return custCardNo;
        }

        public void setCustCardNo(String custCardNo) {
            this.custCardNo = custCardNo;
        }

        public String getRecipientName() {
            return recipientName;
        }

        public void setRecipientName(String recipientName) {
            this.recipientName = recipientName;
        }

        public String getRecipientPhone() {
            return recipientPhone;
        }

        public void setRecipientPhone(String recipientPhone) {
            this.recipientPhone = recipientPhone;
        }

        public String getOrgrecipientPhone() {
            return orgrecipientPhone;
        }

        public void setOrgrecipientPhone(String orgrecipientPhone) {
            this.orgrecipientPhone = orgrecipientPhone;
        }

        public String getRecipientAddress() {
            return recipientAddress;
        }

        public void setRecipientAddress(String recipientAddress) {
            this.recipientAddress = recipientAddress;
        }

        public String getPickUpNumber() {
            return pickUpNumber;
        }

        public void setPickUpNumber(String pickUpNumber) {
            this.pickUpNumber = pickUpNumber;
        }

        public String getHasInvoiced() {
            return hasInvoiced;
        }

        public void setHasInvoiced(String hasInvoiced) {
            this.hasInvoiced = hasInvoiced;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUserExtraInfo() {
            return userExtraInfo;
        }

        public void setUserExtraInfo(String userExtraInfo) {
            this.userExtraInfo = userExtraInfo;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }

        public double getBoxPrice() {
            return boxPrice;
        }

        public void setBoxPrice(double boxPrice) {
            this.boxPrice = boxPrice;
        }

        public double getDeliverFee() {
            return deliverFee;
        }

        public void setDeliverFee(double deliverFee) {
            this.deliverFee = deliverFee;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(double originalPrice) {
            this.originalPrice = originalPrice;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public List<WaimaiDetailListBean> getWaimaiDetailList() {
            return waimaiDetailList;
        }

        public void setWaimaiDetailList(List<WaimaiDetailListBean> waimaiDetailList) {
            this.waimaiDetailList = waimaiDetailList;
        }

        /**
         * One goods line of the order.
         */
        public static class WaimaiDetailListBean implements java.io.Serializable {
            private String goodsName;
            private String barCode;
            /**
             * A whole-unit count as an int, while total is a double amount.
             */
            private int quantity;
            /**
             * Unlike total, the unit price is text, so arithmetic with it needs parsing, and
             * parsing throws on null or non-numeric text.
             */
            private String price;
            /**
             * The line amount as received; nothing here recomputes it from quantity and price, so
             * it can differ from their product.
             */
            private double total;

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public String getBarCode() {
                return barCode;
            }

            public void setBarCode(String barCode) {
                this.barCode = barCode;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public double getTotal() {
                return total;
            }

            public void setTotal(double total) {
                this.total = total;
            }
        }
    }
}
