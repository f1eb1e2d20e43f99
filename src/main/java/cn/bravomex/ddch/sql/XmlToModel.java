/*
 * Builds model objects from an XML document by reflection: each child element of the root named
 * resource gives a class name and an element name, and each child with that element name becomes a
 * new instance of the class. Public fields are set from attributes of the same name, converted to
 * the field's type by getActureValue. parse reads the stream given at construction and gathers the
 * instances from all resource elements into one list.
 */
package cn.bravomex.ddch.sql;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlToModel {
	
	private   static final String ROOT_ELEMENT     = "resource";
	private   static final String CLASS_NAME     = "className";
	private   static final String NODE_NAME     = "nodeName";
	/**
	 * Type names that getActureValue converts through wrapper classes or charAt.
	 */
	private   static final String TypeFilter  = "int|short|byte|long|double|float|double|boolean|char";
	

	private InputStream inputStream = null;
	
	public XmlToModel(InputStream is){
		inputStream = is;
	}
	
	/**
	 * If the file cannot be opened the stream stays null, and parse then prints the failure and
	 * returns an empty list.
	 */
	public XmlToModel(String path){
		try {
			inputStream = new FileInputStream(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Converts an attribute string to the field type cls: primitives go through their wrapper's
	 * valueOf(String), char takes the first character, and other types must offer a static
	 * valueOf(Object). Example: int with "42" gives Integer 42, which Field.set unboxes into the
	 * field.
	 */
	private Object getActureValue(Class<?> cls,Object obj) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		Method mth =null;
		String name=cls.getName();
		
		if(TypeFilter.contains(name)){
			if(name.equals("int"))
				mth = Integer.class.getMethod("valueOf", String.class);
			else if(name.equals("boolean"))
				mth = Boolean.class.getMethod("valueOf", String.class);
			else if(name.equals("byte"))
				mth = Byte.class.getMethod("valueOf", String.class);
			else if(name.equals("short"))
				mth = Short.class.getMethod("valueOf", String.class);
			else if(name.equals("long"))
				mth = Long.class.getMethod("valueOf", String.class);
			else if(name.equals("float"))
				mth =Float.class.getMethod("valueOf", String.class);
			else if(name.equals("double"))
				mth =Double.class.getMethod("valueOf", String.class);
			else if(name.equals("char"))
				return Character.valueOf(((String)obj).charAt(0));
		}else
			mth = cls.getMethod("valueOf", Object.class);//调用该类型的静态valueOf方法
		
		return mth.invoke(null, obj);
	}
	
	/**
	 * 解析xml文件 
	 */
	public List<?> parse(){
		List<Object> list = new ArrayList<Object>();
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc= db.parse(inputStream);
			NodeList root =doc.getDocumentElement().getChildNodes();
			for(int i=0,count=root.getLength();i<count;i++){
				Node node = root.item(i);
				if(node.getNodeType()==Node.ELEMENT_NODE&&node.getNodeName().equals(ROOT_ELEMENT)){
					Element ele = (Element)node;
					String className =ele.getAttribute(CLASS_NAME);
					String nodeName =ele.getAttribute(NODE_NAME);
					// A resource element without className stops the scan; objects already
					// collected are still returned.
					if(className==null||className.equals(""))
						break;
					
					Class<?> cls = Class.forName(className);
					Field[] flds = cls.getFields();
					
					NodeList child =ele.getChildNodes();
					for(int j=0,countjj=child.getLength();j<countjj;j++){
						Node nodeChild = child.item(j);
						if(nodeChild.getNodeType()==Node.ELEMENT_NODE&&nodeChild.getNodeName().equals(nodeName)){
							Element eleChild = (Element)nodeChild;
							Object obj = cls.newInstance();
							for(int k=0,countk=flds.length;k<countk;k++){
								// Fields without a matching attribute keep the value set by the
								// constructor.
								if(eleChild.hasAttribute(flds[k].getName())){
									String fldValue = eleChild.getAttribute(flds[k].getName());
									Object obj2 = getActureValue(flds[k].getType(),fldValue);
									flds[k].set(obj, obj2);
								}
							}
							list.add(obj);
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
}
