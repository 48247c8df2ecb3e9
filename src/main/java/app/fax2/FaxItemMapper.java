/*
 * Static helpers that turn product info lists into Recipient objects, pull name lists from either
 * type, and index recipients by name.
 */
package app.fax2;

import com.gartaza.faxlib.Api.ProductInfo;
import billing.Recipient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaxItemMapper {
	
	/**
	 * Returns product ids in input order; a null list throws when iterated.
	 */
	public static java.util.List<String> namesOfSources(List<ProductInfo> items) {
		List<String> list = new ArrayList<String>();
		for(ProductInfo item: items) {
			list.add(item.productId);
		}
		return list;
	}

	public static List<String> namesOfItems(List<Recipient> items) {
		List<String> list = new ArrayList<String>();
		for(Recipient item: items) {
			list.add(item.name);
		}
		return list;
	}

	/**
	 * Builds a new Recipient per product, copying credits, product type and currency flag, with
	 * the product id used as the name.
	 */
	public static java.util.List<Recipient> copyItems(
			List<ProductInfo> items
	) {
		List<Recipient> list = new ArrayList<Recipient>();
		for(ProductInfo i : items) {
			Recipient description = new Recipient();
			description.credits = i.credits;
			description.name = i.productId;
			description.productType = i.productType;
			description.disableForCurrency = i.disableForCurrency;
			list.add(description);
		}
		return list;
	}	
	
	/**
	 * When names repeat the first recipient wins: given two recipients both named x, the map holds
	 * the earlier one. Order of the map itself is not defined.
	 */
	public static HashMap<String, Recipient> indexByName(List<Recipient> items) {
		HashMap<String, Recipient> map = new HashMap<String, Recipient>();
		for (Recipient description : items) {
			if (!map.containsKey(description.name)) {
				map.put(description.name, description);
			}
		}
		return map;
	}

}
