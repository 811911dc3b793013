package com.chinamobile.icloud.im.sync.model;

import java.util.ArrayList;

/**
 * 分组列表
 */
public class GroupList extends ArrayList<GroupKind> {
}
