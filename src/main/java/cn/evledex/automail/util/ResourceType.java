/*
 * defType is the type name that OperatorUtil.getResourceId passes to getIdentifier.
 */
package cn.evledex.automail.util;

/**
 * 按名称查找资源时的资源类型
 */
public enum ResourceType {
	Drawable("drawable"), Layout("layout"), Id("id");

	final String defType;

	ResourceType(String defType) {
		this.defType = defType;
	}
}
