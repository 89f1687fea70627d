/*
 * Gson-mapped shopping-cart group: price totals, freight pricing, group info and a list of cart
 * entries, each with its goods, paired goods and detail rows. Helper methods on CartInfoBean walk
 * cartList and delegate to per-entry methods on CartListBean to build id strings, price sums, gift
 * names and maps of proxy-sign goods. Several of these helpers write cartId and parentGoodsId back
 * into the goods beans they visit, so code reading those two fields depends on one of them having
 * run first. CartInfoBean helpers returning lists or id strings give null for a null or empty
 * cart, while its two map helpers give an empty map.
 */
package com.velrono.data.server.entity;

import android.text.TextUtils;

import com.velrono.data.server.order.entity.ParamContainerBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CartGroupInfo {

    public int realNun;
    public CartInfoBean cartInfo;
    public FreightInfoBean freightInfo;
    public GroupInfoBean groupInfo;

    /**
     * Property flags arrive as strings; only goodsConfigSource is parsed here, in isBookGoodsPair.
     */
    public static class GoodsPorpertesMap {
        public String bUpGradable;//是否能转入高级班
        public String b100YYPublicGoods;
        public String goodsConfigSource;//商品配置来源
        public String bSignProxyServiceGoods;//是否为代报名服务商品
        public String bGiftOfSaler;//是否是销售的专属赠品
    }

    public static class CartInfoBean {

        public PricesBean prices;

        public static class PricesBean {
            public double cartDisPrice;
            public CartActivityBean cartActivity;
            public double studyCardLimit;
            public double payPrice;//实付
            public double savePrice;
            public double totalWeight;

            /**
             * Declares no fields, so Gson drops whatever the cartActivity object contains.
             */
            public static class CartActivityBean {
            }

            /**
             * Rebuilds the pre-discount total from what is paid plus what is saved, e.g. 80.0 paid
             * and 20.0 saved gives 100.0.
             */
            public double getOriginalPrice() {
                return payPrice + savePrice;
            }
        }

        public List<CartListBean> cartList;

        /**
         * Collects at most three non-empty goods aliases in cart order; entries with an empty
         * alias are skipped and do not count toward the three. For aliases A, empty, B, C, D the
         * result is [A, B, C]. Returns null for a null or empty cart but an empty list when no
         * alias qualifies, and every entry must have non-null goods.
         */
        public List<String> getTags() {
            if (cartList != null && cartList.size() > 0) {
                List<String> tags = new ArrayList<>();
                int length = cartList.size();
                int tagCount = 0;
                for (int i = 0; i < length && tagCount < 3; i++) {
                    String tag = cartList.get(i).goods.getTag();
                    if (!TextUtils.isEmpty(tag)) {
                        tagCount++;
                        tags.add(tag);
                    }
                }
                return tags;
            }
            return null;
        }

        /**
         * 获取购物车ids
         *
         * @return
         */
        public String getCartIds() {
            // The flag is true only before the first item, so a comma precedes every id after the
            // first: cart ids 3, 7, 9 give "3,7,9".
            if (cartList != null && cartList.size() > 0) {
                StringBuilder cartIds = new StringBuilder();
                boolean isNotFirst = true;
                for (CartListBean cartListBean : cartList) {
                    if (isNotFirst) {
                        isNotFirst = false;
                    } else {
                        cartIds.append(",");
                    }
                    cartIds.append(cartListBean.id);
                }
                return cartIds.toString();
            }
            return null;
        }

        /**
         * 获取商品id
         *
         * @return
         */
        public String getGoodsIds() {
            // Same joining as getCartIds but over goods.id, so each entry needs non-null goods;
            // duplicate goods ids are kept, e.g. "5,5".
            if (cartList != null && cartList.size() > 0) {
                StringBuilder goodsIds = new StringBuilder();
                boolean isNotFirst = true;
                for (CartListBean cartListBean : cartList) {
                    if (isNotFirst) {
                        isNotFirst = false;
                    } else {
                        goodsIds.append(",");
                    }
                    goodsIds.append(cartListBean.goods.id);
                }
                return goodsIds.toString();
            }
            return null;
        }

        /**
         * Adds each entry's unit price once, without multiplying by amount; prices 10.5 and 20.0
         * give 30.5, and a null or empty cart gives 0.
         */
        public double getGoodsPrice() {
            if (cartList != null && cartList.size() > 0) {
                double totalPrice = 0;
                for (CartListBean cartListBean : cartList) {
                    totalPrice += cartListBean.goods.price;
                }
                return totalPrice;

            }
            return 0;

        }

        /**
         * Concatenates the buyType 2 detail names of every entry in cart order; entries without
         * details contribute nothing rather than failing.
         */
        public List<String> getGiftList() {
            if (cartList != null && cartList.size() > 0) {
                List<String> gift = new ArrayList<>();
                for (CartListBean cartListBean : cartList) {
                    List<String> list = cartListBean.getGiftList();
                    if (list != null) {
                        gift.addAll(list);
                    }
                }
                return gift;
            }
            return null;
        }

        /**
         * Flattens the buyType 4 detail rows of all entries into one new list; the rows themselves
         * are shared, not copied.
         */
        public List<CartListBean.CartDetailBean> getProxySignCartDetailBeanList() {
            if (cartList != null && cartList.size() > 0) {
                List<CartListBean.CartDetailBean> cartDetailBeanList = new ArrayList<>();
                for (CartListBean cartListBean : cartList) {
                    List<CartListBean.CartDetailBean> list = cartListBean.getSignProxyCartDetailBeanList();
                    if (list != null) {
                        cartDetailBeanList.addAll(list);
                    }
                }
                return cartDetailBeanList;
            }
            return null;
        }

        /**
         * Stamps every non-null goods with its entry's cart id and with the entry's goodsId as
         * parentGoodsId, even when that goods is not kept, then keeps only goods whose
         * bSignProxyServiceGoods is 1.
         */
        public List<CartListBean.GoodsBean> getAloneProxySignGoodsList() {
            if (cartList != null && cartList.size() > 0) {
                List<CartListBean.GoodsBean> goodsBeanList = new ArrayList<>();
                for (CartListBean cartListBean : cartList) {
                    CartListBean.GoodsBean goodsBean = cartListBean.goods;
                    if (goodsBean != null) {
                        goodsBean.cartId = cartListBean.id;
                        goodsBean.parentGoodsId = cartListBean.goodsId;
                        if (goodsBean.bSignProxyServiceGoods == 1) {
                            goodsBeanList.add(goodsBean);
                        }
                    }
                }
                return goodsBeanList;
            }
            return null;
        }

        /**
         * Concatenates the pair lists of all entries; each per-entry call first writes that
         * entry's cart id and goodsId into its pair beans, so the returned beans carry both.
         */
        public List<CartListBean.GoodsBean> getGoodsPairsList() {
            if (cartList != null && cartList.size() > 0) {
                List<CartListBean.GoodsBean> goodsBeanList = new ArrayList<>();
                for (CartListBean cartListBean : cartList) {
                    List<CartListBean.GoodsBean> goodsBeanList1 = cartListBean.getGoodsPairsList(cartListBean.id);// 传递购物车的id
                    if (goodsBeanList1 != null) {
                        goodsBeanList.addAll(goodsBeanList1);
                    }
                }
                return goodsBeanList;
            }
            return null;
        }

        /**
         * Never returns null. Maps goodsId to cart id for entries whose goods is a proxy-sign
         * service; if two entries share a goodsId, the later cart id wins but the key keeps its
         * first insertion position.
         */
        public LinkedHashMap<Integer, Integer> getAloneSignProxyHashmap() {
            LinkedHashMap<Integer, Integer> aloneHashmap = new LinkedHashMap<>();
            if (cartList != null && cartList.size() > 0) {
                for (CartListBean cartListBean : cartList) {
                    if (cartListBean != null && cartListBean.goods != null && cartListBean.goods.bSignProxyServiceGoods == 1) {
                        aloneHashmap.put(cartListBean.goodsId, cartListBean.id);
                    }
                }
            }
            return aloneHashmap;
        }

        /**
         * Merges the per-entry maps of pair-goods id to cart id; an id appearing under several
         * entries ends up with the last entry's cart id. Never null, and empty when nothing
         * qualifies.
         */
        public LinkedHashMap<Integer, Integer> getPairsSignProxyHashmap() {
            LinkedHashMap<Integer, Integer> pairsHashmap = new LinkedHashMap<>();
            if (cartList != null && cartList.size() > 0) {
                for (CartListBean cartListBean : cartList) {
                    LinkedHashMap<Integer, Integer> goodsPairsHashmap = cartListBean.getPairsSignProxyHashmap(cartListBean.id);
                    if (goodsPairsHashmap != null && goodsPairsHashmap.size() > 0) {
                        pairsHashmap.putAll(goodsPairsHashmap);
                    }
                }
            }
            return pairsHashmap;
        }

        public static class CartListBean {
            public int schId;
            public GoodsBean goods;
            public int status;
            public int uid;
            public int amount;
            public int id;// 购物车id
            public int goodsId;
            public List<CartDetailBean> cartDetailList;

            /**
             * Detail row filtered by buyType in getGiftList and getSignProxyCartDetailBeanList.
             */
            public static class CartDetailBean {
                @SerializedName("paramContainer")
                public ParamContainerBean paramContainer;
                public int buyType;// 购买类型：2：赠品；4：代报名商品

                public GoodsBean goods;

                public int cartId;// 购物车ID

                public static class GoodsBean {
                    public int id;// 赠品id
                    public String name;// 赠品名称
                    public String alias;
                }
            }

            /**
             * Returns gift names for details with buyType 2, an empty list when none match, or
             * null when the entry has no details; each gift row must carry non-null goods.
             */
            public List<String> getGiftList() {
                if (cartDetailList != null && cartDetailList.size() > 0) {
                    List<String> giftList = new ArrayList<>(cartDetailList.size());
                    for (CartDetailBean cartDetailBean : cartDetailList) {
                        if (cartDetailBean.buyType == 2) {
                            giftList.add(cartDetailBean.goods.name);
                        }
                    }
                    return giftList;
                }
                return null;
            }

            /**
             * Same filtering as getGiftList but keeps the whole detail rows whose buyType is 4.
             */
            public List<CartListBean.CartDetailBean> getSignProxyCartDetailBeanList() {
                if (cartDetailList != null && cartDetailList.size() > 0) {
                    List<CartDetailBean> cartDetailBeanList = new ArrayList<>(cartDetailList.size());
                    for (CartDetailBean cartDetailBean : cartDetailList) {
                        if (cartDetailBean.buyType == 4) {
                            cartDetailBeanList.add(cartDetailBean);
                        }
                    }
                    return cartDetailBeanList;
                }
                return null;
            }

            /**
             * Writes this entry's goodsId and the given cart id into every pair bean, then returns
             * the goods' own list rather than a copy, so changes made by callers reach this entry.
             */
            public List<GoodsBean> getGoodsPairsList(int cartId) {
                if (goods != null && goods.goodsPairsList != null && goods.goodsPairsList.size() > 0) {
                    for (GoodsBean goodsBean : goods.goodsPairsList) {
                        goodsBean.parentGoodsId = this.goodsId;
                        goodsBean.cartId = cartId;// 传递购物车id
                    }
                    return goods.goodsPairsList;
                }
                return null;
            }

            /**
             * Maps each proxy-sign pair's id to the given cart id; returns null when there are no
             * pairs and an empty map when pairs exist but none qualify.
             */
            public LinkedHashMap<Integer, Integer> getPairsSignProxyHashmap(int cartId) {
                if (goods != null && goods.goodsPairsList != null && goods.goodsPairsList.size() > 0) {
                    LinkedHashMap<Integer, Integer> pairsHashmap = new LinkedHashMap<>();
                    for (GoodsBean goodsBean : goods.goodsPairsList) {
                        if (goodsBean != null && goodsBean.bSignProxyServiceGoods == 1) {
                            pairsHashmap.put(goodsBean.id, cartId);
                        }
                    }
                    return pairsHashmap;
                }
                return null;
            }

            /**
             * Used both for an entry's main goods and for its pair entries; cartId and
             * parentGoodsId are overwritten by the CartInfoBean and CartListBean helpers above.
             */
            public static class GoodsBean {
                public GoodsPorpertesMap goodsPropertesMap;
                public int realNum;
                public int id;
                public List<GoodsBean> goodsPairsList;
                public String name;
                public int type;
                public String alias;
                public int schId;
                public double realCostPrice;
                public int isAloneSale;
                public double minPrice;
                public int bMutiSalable;
                public int oriRealNum;
                public double costPrice;
                public double price;
                public int isMemberSales;
                public int firstCategory;
                public double oldPrice;
                public int secondCategory;
                public int isBuy;
                public int categoryId;
                public double disprice;
                public int effectiveDays;
                public int oriWeight;
                public int isFreeDelivery;
                public long startTime;
                public long endTime;
                public int parentGoodsId;//针对于代报名和套餐商品
                public double weight;
                public int isPreStudy;
                public double defaultRealCostPrice;
                public int status;
                public int bSignProxyServiceGoods;
                public int cartId;//购物车id
                public int isCardBuy;//是否可以用卡购买
                public int isShare;
                public boolean isProxySignMessageSubmit;//是否已经提交资料

                /**
                 * Only the value 1 counts as bought; setIsBuy writes back 1 or 0.
                 */
                public boolean isBuy() {
                    return isBuy == 1;
                }

                public void setIsBuy(boolean isBuy) {
                    if (isBuy) {
                        this.isBuy = 1;
                    } else {
                        this.isBuy = 0;
                    }
                }

                public String getTag() {
                    return alias;
                }

                /**
                 * True only when goodsConfigSource parses to exactly 2; a value such as " 2" or
                 * "abc" throws NumberFormatException, which is caught and printed, giving false.
                 */
                public boolean isBookGoodsPair() {
                    try {
                        if (goodsPropertesMap != null && !TextUtils.isEmpty(goodsPropertesMap.goodsConfigSource)) {
                            int goodsConfigSource = Integer.parseInt(goodsPropertesMap.goodsConfigSource);
                            if (goodsConfigSource == 2) {
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }

            }
        }
    }

    /**
     * The price arrives as a string and is not parsed here.
     */
    public static class GroupInfoBean {

        public int id;
        public String name;
        public int second_category;
        public int first_category;
        public int status;
        public long create_date;
        public long update_date;
        public String price;
    }

    /**
     * freightMoney is numeric while the weight-pricing figures stay strings and are not parsed in
     * this class.
     */
    public static class FreightInfoBean {

        public double freightMoney;
        public FreightWeightPricingBean freightWeightPricing;

        public static class FreightWeightPricingBean {

            public String overWeight;
            public int id;
            public String cost;
            public int createBy;
            public int templateId;
            public long updateDate;
            public String prefecture;
            public String overCost;
            public long createDate;
            public int updateBy;
            public String weight;
        }
    }
}
