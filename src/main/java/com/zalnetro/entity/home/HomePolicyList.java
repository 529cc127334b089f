package com.zalnetro.entity.home;

import com.zalnetro.entity.Agricultural_Data;

/**
 * 首页政策, 与农合政策列表的条目相同
 */
public class HomePolicyList extends Agricultural_Data {
}
