// Stands in for the app's backend: the shop (seller index, categories, search, product detail, comments,
// questions), delivery addresses and product orders.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Locale;

final class ShopArea {
	private static final int PAGE = 10;
	/** Rows of each list on the product page; the rest come from the list screens. */
	private static final int DETAIL_ROWS = 2;
	/** ShopData's list per category code (the codes ShopActivity2's popup sends). */
	private static final String[][] CATEGORIES = {{"1", "ballArray"}, {"2", "ticketArray"}, {"3", "clothesArray"},
			{"4", "shoesArray"}, {"5", "batArray"}, {"6", "ballLineArray"}, {"7", "peripheralArray"},
			{"8", "headPhoneArray"}, {"9", "oldGoodsArray"}};

	private ShopArea() {
	}

	/** The tile of a product in the lists. */
	private static JSONObject tile(JSONObject p) {
		return Db.pick(p, "id", "name", "photo", "unitprice", "primecost", "productSellCount");
	}

	private static JSONArray tiles(List<JSONObject> products) {
		JSONArray out = new JSONArray();
		for (JSONObject p : products) {
			out.add(tile(p));
		}
		return out;
	}

	/** The seller's products on sale. */
	private static List<JSONObject> onSale(String sellerid) {
		return Db.table("products").where(p -> Db.eq(p.get("sellerid"), sellerid) && "1".equals(p.getString("status")));
	}

	private static List<JSONObject> with(List<JSONObject> rows, String key, String value) {
		rows.removeIf(r -> !value.equals(r.getString(key)));
		return rows;
	}

	private static int num(JSONObject row, String key) {
		try {
			return Integer.parseInt(Db.str(row, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** category "-1": the seller's index (ShopData); otherwise {CommonArray} of the category ("0" every one), by name, paged. */
	@HttpMethod("getShopIndex")
	static Object getShopIndex(Call c) {
		String sellerid = c.str("sellerid");
		String category = c.str("category");
		if ("-1".equals(category)) {
			JSONObject seller = Db.table("sellers").find("sellerid", sellerid);
			if (seller == null) {
				throw new Fail("店铺不存在");
			}
			JSONObject out = Db.pick(seller, "sellerName", "sellerid", "sellerPhoto", "sellerLogo");
			out.put("hotArray", tiles(Db.page(with(onSale(sellerid), "recommend", "1"), 1, PAGE)));
			for (String[] cat : CATEGORIES) {
				out.put(cat[1], tiles(Db.page(with(onSale(sellerid), "category", cat[0]), 1, PAGE)));
			}
			return out;
		}
		String name = c.str("name").trim();
		List<JSONObject> found = onSale(sellerid);
		found.removeIf(p -> !"0".equals(category) && !category.equals(p.getString("category"))
				|| !Db.str(p, "name").contains(name));
		return Db.obj("CommonArray", tiles(Db.page(found, c.num("pageNum", 1), PAGE)));
	}

	private static JSONObject product(String id) {
		JSONObject p = Db.table("products").find("id", id);
		if (p == null) {
			throw new Fail("商品不存在");
		}
		return p;
	}

	private static JSONArray comments(String table, String productId, int pageNum, int pageSize) {
		JSONArray out = new JSONArray();
		List<JSONObject> rows = Db.table(table).where("objectid", productId);
		rows.sort((a, b) -> Db.str(b, "commentTime").compareTo(Db.str(a, "commentTime")));
		for (JSONObject r : Db.page(rows, pageNum, pageSize)) {
			out.add(Db.pick(r, "commentId", "commentTime", "content", "photos", "replyContent", "replyTime", "status",
					"userName", "userNickName"));
		}
		return out;
	}

	@HttpMethod("VU10019")
	static Object productDetail(Call c) {
		JSONObject p = product(c.str("productsid"));
		JSONObject out = Db.pick(p, "id", "name", "photo", "unitprice", "primecost", "detail", "productSellCount",
				"photosList", "specialArray");
		out.put("commentList", comments("productComments", p.getString("id"), 1, DETAIL_ROWS));
		out.put("quizList", comments("productQuizzes", p.getString("id"), 1, DETAIL_ROWS));
		out.put("commentCount", String.valueOf(Db.table("productComments").where("objectid", p.get("id")).size()));
		out.put("quizCount", String.valueOf(Db.table("productQuizzes").where("objectid", p.get("id")).size()));
		return out;
	}

	@HttpMethod("getProductCommentList")
	static Object getProductCommentList(Call c) {
		return Db.obj("commentList", comments("productComments", c.str("productsId"), c.num("pageNum", 1), PAGE));
	}

	@HttpMethod("getProductQuizList")
	static Object getProductQuizList(Call c) {
		return Db.obj("quizList", comments("productQuizzes", c.str("productsId"), c.num("pageNum", 1), PAGE));
	}

	@HttpMethod("productQuiz")
	static Object productQuiz(Call c) {
		JSONObject u = c.needUser();
		JSONObject p = product(c.str("productId"));
		Table quizzes = Db.table("productQuizzes");
		quizzes.insert(Db.obj("commentId", quizzes.nextId("commentId"), "objectid", p.getString("id"),
				"userName", u.getString("login_name"), "userNickName", Db.str(u, "nickname"), "photos", Db.str(u, "mHeadUrl"),
				"content", c.str("content"), "commentTime", Db.now(), "replyContent", "", "replyTime", ""));
		c.msg("提问成功，请等待商家回答");
		return null;
	}

	@HttpMethod("getHotProductsList")
	static Object getHotProductsList(Call c) {
		return tiles(Db.page(with(Db.table("products").where("status", "1"), "recommend", "1"), 1, PAGE));
	}

	private static String area(String id) {
		JSONObject a = Db.table("areas").find("id", id);
		return a == null ? "" : a.getString("name");
	}

	/** An AddressSM; region names come from the ids. */
	private static JSONObject addressBean(JSONObject a) {
		JSONObject out = Db.pick(a, "address", "createtime", "id", "name", "oftenused", "postcode", "telephone",
				"userid", "provinceid", "cityid", "countyid");
		out.put("provinceName", area(a.getString("provinceid")));
		out.put("cityName", area(a.getString("cityid")));
		out.put("countryName", area(a.getString("countyid")));
		return out;
	}

	/** The user's addresses, the default first; oftenused "0" asks for the default alone. */
	@HttpMethod("VU10016")
	static Object addresses(Call c) {
		JSONObject u = c.needUser();
		List<JSONObject> rows = Db.table("addresses").where("userid", u.get("login_name"));
		if ("0".equals(c.str("oftenused"))) {
			rows.removeIf(a -> !"0".equals(a.getString("oftenused")));
		}
		rows.sort((a, b) -> Db.str(a, "oftenused").compareTo(Db.str(b, "oftenused")));
		JSONArray out = new JSONArray();
		for (JSONObject a : rows) {
			out.add(addressBean(a));
		}
		return out;
	}

	private static JSONObject myAddress(JSONObject u, String id) {
		JSONObject a = Db.table("addresses").find("id", id);
		if (a == null || !Db.eq(a.get("userid"), u.get("login_name"))) {
			throw new Fail("收货地址不存在");
		}
		return a;
	}

	/** addressid "" adds one; a new default ("0") makes the others plain ("1"). */
	@HttpMethod("VU10017")
	static Object saveAddress(Call c) {
		JSONObject u = c.needUser();
		Table table = Db.table("addresses");
		JSONObject a;
		if (c.str("addressid").isEmpty()) {
			a = table.insert(Db.obj("id", table.nextId("id"), "userid", u.getString("login_name"), "postcode", "",
					"createtime", Db.now()));
		} else {
			a = myAddress(u, c.str("addressid"));
		}
		for (String k : new String[]{"name", "telephone", "address", "provinceid", "cityid", "countyid", "oftenused"}) {
			a.put(k, c.str(k));
		}
		if ("0".equals(c.str("oftenused"))) {
			for (JSONObject other : table.where("userid", u.get("login_name"))) {
				if (other != a) {
					other.put("oftenused", "1");
				}
			}
		}
		c.msg("保存成功");
		return null;
	}

	@HttpMethod("VU10018")
	static Object deleteAddress(Call c) {
		JSONObject a = myAddress(c.needUser(), c.str("addressid"));
		Db.table("addresses").remove(r -> r == a);
		c.msg("删除成功");
		return null;
	}

	/** A product order (orderType "1"), unpaid; the stock is taken when it is placed. */
	@HttpMethod("VU10020")
	static Object createOrder(Call c) {
		JSONObject u = c.needUser();
		JSONObject p = product(c.str("productsId"));
		JSONObject address = myAddress(u, c.str("addressId"));
		int quantity = c.num("quantity", 0);
		if (quantity <= 0) {
			throw new Fail("购买数量应大于0");
		}
		JSONObject spec = null;
		JSONArray specs = p.getJSONArray("specialArray");
		for (int i = 0; specs != null && i < specs.size(); i++) {
			if (Db.eq(specs.getJSONObject(i).get("specialId"), c.str("productSpecialId"))) {
				spec = specs.getJSONObject(i);
			}
		}
		if (spec == null && specs != null && !specs.isEmpty()) {
			throw new Fail("请选择商品规格");
		}
		JSONObject stockRow = spec != null ? spec : p;
		String stockKey = spec != null ? "quantity" : "stock";
		int stock = num(stockRow, stockKey);
		if (quantity > stock) {
			throw new Fail("库存不足，当前库存为" + stock);
		}
		stockRow.put(stockKey, String.valueOf(stock - quantity));
		if (spec != null) {
			p.put("stock", String.valueOf(Math.max(0, num(p, "stock") - quantity)));
		}
		String price = Db.str(spec != null ? spec : p, "unitprice");
		JSONObject seller = Db.table("sellers").find("sellerid", p.get("sellerid"));
		Table orders = Db.table("orders");
		String orderId = orders.nextId("orderId");
		String orderUID = Db.now().replaceAll("\\D", "") + String.format("%04d", Integer.parseInt(orderId) % 10000);
		String total = String.format(Locale.US, "%.2f", Double.parseDouble(price.isEmpty() ? "0" : price) * quantity);
		orders.insert(Db.obj("orderId", orderId, "orderUID", orderUID, "account", u.getString("login_name"),
				"orderType", "1", "status", "0", "isComment", "0", "deliveryStatus", "", "createTime", Db.now(),
				"orderContentName", p.getString("name"), "orderPhoto", Db.str(p, "photo"), "orderQuantity", String.valueOf(quantity),
				"orderExpense", total, "srcPrices", total, "orderParentName", Db.str(seller, "sellerName"),
				"orderParentId", Db.str(p, "sellerid"), "sourceType", "", "parentid", "0",
				"productId", p.getString("id"), "productSpecialId", spec == null ? "" : spec.getString("specialId"),
				"productSpecialName", spec == null ? "" : Db.str(spec, "flagname"),
				"consignerName", Db.str(address, "name"), "consignerMobile", Db.str(address, "telephone"),
				"consignerAddress", area(address.getString("provinceid")) + area(address.getString("cityid"))
						+ area(address.getString("countyid")) + Db.str(address, "address"),
				"logisticscompany", "", "logisticsorderid", "", "deliveryId", ""));
		return Db.obj("orderId", orderId, "orderUID", orderUID);
	}

	/** An OrderProductSM: the order, its product, seller and consignee, and hot products below. */
	@HttpMethod("getProductOrderDetail")
	static Object getProductOrderDetail(Call c) {
		JSONObject u = c.needUser();
		JSONObject o = Db.table("orders").find("orderId", c.str("orderId"));
		if (o == null || !"1".equals(o.getString("orderType")) || !Db.eq(o.get("account"), u.get("login_name"))) {
			throw new Fail("订单不存在");
		}
		JSONObject out = Db.pick(o, "orderId", "orderUID", "srcPrices", "consignerName", "consignerMobile",
				"consignerAddress", "orderParentName", "createTime", "productId", "productSpecialName", "deliveryId",
				"logisticscompany", "logisticsorderid", "deliveryStatus", "isComment");
		out.put("orderName", Db.str(o, "orderContentName"));
		out.put("productName", Db.str(o, "orderContentName"));
		out.put("productPhoto", Db.str(o, "orderPhoto"));
		out.put("quantity", Db.str(o, "orderQuantity"));
		out.put("expense", Db.str(o, "orderExpense"));
		out.put("orderStatus", Db.str(o, "status"));
		out.put("productSellId", Db.str(o, "orderParentId"));
		JSONObject seller = Db.table("sellers").find("sellerid", o.get("orderParentId"));
		out.put("selllerName", Db.str(seller, "sellerName"));
		out.put("sellerTelephone", Db.str(seller, "sellerTelephone"));
		out.put("hotProductsList", getHotProductsList(c));
		return out;
	}
}
