package cn.bravomex.ddch.sql;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.sql.model.ShoppingModel;

public class SqlHelperTest extends AppTestCase {

	@Test
	public void bundledDatabaseStoresAndReadsRows() throws Exception {
		SqlHelper.copytodb();
		ShoppingModel item = new ShoppingModel();
		item.shop_code = 1001;
		item.shop_num = 2;
		item.shop_status = 1;
		item.shop_value = 9.5;
		SqlHelper.insertToDb(item);

		List rows = ShoppingModel.getShoppingbyStatus(1);
		assertEquals(1, rows.size());
		assertEquals(2, ((ShoppingModel) rows.get(0)).shop_num);
	}
}
