/*
 * Builds a tree of configuration items from XML. load or loadFromUrl hands this item to a
 * ConfigXmlHandler, which calls createChild for each nested element and loadAttributes for each
 * element that matched. Subclasses register attribute callbacks and allowed child classes in their
 * init hooks. The tree is then read back through the getChild and getChildren lookups. Parent
 * links and the mChildren lists are the shared state that release clears and clone copies.
 */
package com.zenvetix.andengine.config.base;

import com.zenvetix.andengine.defs.Constants;
import com.zenvetix.andengine.defs.Strings;
import com.zenvetix.andengine.util.DebugUtil;
import com.zenvetix.andengine.util.DebugUtil.Module;
import com.zenvetix.andengine.util.XmlUtil;

import java.util.ArrayList;

import org.andengine.util.SAXUtils;
import org.xml.sax.Attributes;

/**
 * 配置项
 * 
 */
public abstract class ConfigItem implements ConfigXmlHandlerListener, Constants, Strings, Cloneable {
	/**
	 * 父级
	 */
	protected ConfigItem mParent;
	/**
	 * 子级
	 */
	public ArrayList<ConfigItem> mChildren = new ArrayList<ConfigItem>();
	/**
	 * 属性监听
	 */
	private ArrayList<AttributeListener> mAttributeListeners = new ArrayList<AttributeListener>();
	/**
	 * 子级构造监听
	 */
	private ArrayList<Class<? extends ConfigItem>> mChildrenListeners = new ArrayList<Class<? extends ConfigItem>>();
	/**
	 * XML标题
	 */
	private String xmlTitle;
	/**
	 * 子级XML标题
	 */
	private String mChildXMLTitle;
	
	/**
	 * The subclass hooks run inside this superclass constructor, before subclass field
	 * initializers run, so any value they assign to an initialized subclass field is replaced
	 * afterwards; they should only register listeners.
	 */
	public ConfigItem() {
		initAttributeListener();
		initChildListener();

		// These are registered after the subclass listeners, so loadAttributes applies a
		// referenced file last and its values override attributes on the same element; the file's
		// root element must match getTitle.
		addAttributeListener(new AttributeListener("LoadFromFile") {
			@Override
			public void setAttribute(ConfigItem configItem, String value) {
				configItem.load(value);
			}
		});
		addAttributeListener(new AttributeListener("LoadFromUrl") {
			@Override
			public void setAttribute(ConfigItem configItem, String value) {
				configItem.loadFromUrl(value);
			}
		});
	}

	/**
	 * 构造函数
	 * @param xmlTitle
	 * @param childXMLTitle
	 */
	public ConfigItem(String xmlTitle, String childXMLTitle) {
		// Unlike the no-argument constructor, this one registers no LoadFromFile or LoadFromUrl
		// listener.
		this.xmlTitle=xmlTitle;
		this.mChildXMLTitle=childXMLTitle;
		initAttributeListener();
		initChildListener();
	}

	/**
	 * 清空父级
	 * 递归释放并清空子级
	 */
	public void release() {
		// Clears the whole subtree and leaves mChildren null, so the child lookups, addChild and
		// createChild must not be called on a released item.
		mParent = null;
		
		for (ConfigItem item : mChildren) {
			item.release();
		}
		mChildren.clear();//清空
		
		mChildren = null;
	}
	
	/**
	 * 初始化构造监听
	 */
	protected abstract void initChildListener();

	/**
	 * 初始化配置项属性
	 */
	protected abstract void initAttributeListener();
	
	/**
	 * 添加属性事件监听
	 * @param listener
	 */
	public void addAttributeListener(AttributeListener listener) {
		mAttributeListeners.add(listener);
	}
	
	/**
	 * 添加本地子级构造监听
	 * @param listener
	 */
	public void addChildListener(Class<? extends ConfigItem> listener) {
		mChildrenListeners.add(listener);
	}

	/**
	 * 加载文件
	 * @param path
	 */
	public void load(String path) {
		// Parse errors and callback exceptions, such as NumberFormatException from a setter, are
		// caught and printed here, so the caller gets no failure signal and keeps whatever was
		// filled in before the error.
		try {
			DebugUtil.d(Module.CONFIG, getClass().getSimpleName() + ".load " + path);
			ConfigXmlHandler rootListener = new ConfigXmlHandler(this);
			XmlUtil.parse(path, rootListener);//SAX方式读取xml
			rootListener.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从网络加载
	 * @param path
	 */
	public void loadFromUrl(String path) {
		try {
			DebugUtil.d(Module.CONFIG, getClass().getSimpleName() + ".loadFromUrl " + path);
			ConfigXmlHandler rootListener = new ConfigXmlHandler(this);
			XmlUtil.parseFromUrl(path, rootListener);//SAX方式从网络读取xml
			rootListener.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取对应类型子级
	 * @param clazz
	 * @return
	 */
	public <T extends ConfigItem> T getChild(Class<T> clazz) {
		// Matches the exact runtime class, not subclasses, and returns the first such child in
		// insertion order, or null if there is none.
		for (ConfigItem item : mChildren) {
			if (item.getClass() == clazz) {
				return (T)item;
			}
		}
		return null;
	}
	
	/**
	 * 按位置获取子级
	 * @param position
	 * @return
	 */
	public ConfigItem getChild(int position) {
		if (position >= mChildren.size()) {
			return null;
		}
		
		return mChildren.get(position);
	}
	
	/**
	 * 获取对应类型子级
	 * @param clazz
	 * @param position
	 * @return
	 */
	public <T extends ConfigItem> T getChild(Class<T> clazz, int position) {
		// position counts only children of exactly clazz; for example, children [A, B, A] with
		// clazz A and position 1 give the second A.
		ArrayList<T> children = getChildren(clazz);
		if (position >= children.size()) {
			return null;
		}
		
		return children.get(position);
	}
	
	/**
	 * 获取对应类型所有子级
	 * @param clazz
	 * @return
	 */
	public <T extends ConfigItem> ArrayList<T> getChildren(Class<T> clazz) {
		ArrayList<T> allChildren = new ArrayList<T>();
		for (ConfigItem item : mChildren) {
			if (item.getClass() == clazz) {
				allChildren.add((T)item);
			}
		}
		return allChildren;
	}

	/**
	 * 获取对应类和子类类型所有子级
	 * @param clazz
	 * @return
	 */
	public <T extends ConfigItem> ArrayList<T> getChildrenWithSubClass(Class<T> clazz) {
		ArrayList<T> allChildren = new ArrayList<T>();
		for (ConfigItem item : mChildren) {
			if (clazz.isAssignableFrom(item.getClass())) {
				allChildren.add((T)item);
			}
		}
		return allChildren;
	}

	/**
	 * 获取多种类型所有子级(按类型从后往前)
	 * @param clazzes
	 * @return
	 */
	public <T extends ConfigItem> ArrayList<T> getChildren(Class<?>... clazzes) {
		ArrayList<T> allChildren = new ArrayList<T>();
		// Walks the class list from last to first, so results are grouped by class in reverse
		// order: classes (A, B) over children [A1, B1, A2] give [B1, A1, A2].
		for (int i = clazzes.length - 1; i >= 0; i--) {
			for (ConfigItem item : mChildren) {
				if (item.getClass() == clazzes[i]) {
					allChildren.add((T)item);
				}
			}
		}
		
		return allChildren;
	}
	
	/**
	 * 添加子级
	 * @param child
	 */
	public void addChild(ConfigItem child) {
		child.mParent = this;
		mChildren.add(child);
	}

	
	@Override
	public ConfigXmlHandlerListener createChild(String name) {
		ConfigItem child = null;
		try {
			// The first registered class that matches wins. A match is either its simple name,
			// ignoring case, or the configured child title, and the title matches whatever the
			// class is. So with child title "Item" and classes [A, B], an Item element builds an
			// A.
			for (Class<? extends ConfigItem> listener : mChildrenListeners) {
				if(listener.getSimpleName().equalsIgnoreCase(name)||(mChildXMLTitle!=null&&mChildXMLTitle.equals(name))) {
					DebugUtil.d(Module.CONFIG, getClass().getSimpleName() + ".createChild " + name);
					// The class needs an accessible no-argument constructor. If instantiation
					// fails, the exception is printed and null is returned, which the handler
					// treats as an unmatched element.
					child = listener.newInstance();
					child.mParent = this;
					mChildren.add(child);
					return child;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return child;
	}

	@Override
	public void loadAttributes(Attributes attrs) {
		// Listeners run in registration order; attributes with no registered listener are ignored,
		// and listeners whose attribute is absent are skipped.
		for (AttributeListener listener : mAttributeListeners) {
			final String v = SAXUtils.getAttribute(attrs, listener.getName(), null);
			if (v != null) {
				DebugUtil.d(Module.CONFIG, getClass().getSimpleName() + ".loadAttributes " + listener.getName() + "=\"" + v + "\"");
				listener.setAttribute(this, v);
			}
		}
	}

	@Override
	public ConfigItem getParent() {
		return mParent;
	}

	@Override
	public final String getTitle() {
		// Falls back to the simple class name when no title was given; ConfigXmlHandler compares
		// the result to the root element ignoring case.
		if (xmlTitle != null && !xmlTitle.equals("")) {
			return xmlTitle;
		}
		return getClass().getSimpleName();
	}
	
	@Override
	public ConfigItem clone() {
		ConfigItem clone = null;
		try {
			// Object.clone copies fields shallowly, so the clone shares mAttributeListeners with
			// the original. The top-level clone keeps the original's parent without being in that
			// parent's children.
			clone = (ConfigItem)super.clone();
			// A fresh list keeps addChild below from appending into the original's list; each
			// child is cloned recursively and re-parented to the clone.
			clone.mChildren = new ArrayList<ConfigItem>();
			
			//深克隆
			for (ConfigItem item : mChildren) {
				clone.addChild(item.clone());
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clone;
	}
	
}
