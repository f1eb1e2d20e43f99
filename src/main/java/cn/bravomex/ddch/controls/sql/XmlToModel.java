/*
 * Turns an XML document into a list of model objects by reflection. Each resource element directly
 * under the root names a class in its className attribute and an element name in its nodeName
 * attribute. Each matching child element becomes one new instance, and its public fields are
 * filled from attributes of the same name. getActureValue converts each attribute's text to the
 * field's type. The input stream comes from either constructor and is read by parse, which handles
 * every failure by printing a stack trace and returning the objects built before it.
 */
package cn.bravomex.ddch.controls.sql;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlToModel {

    /**
     * XML中间接节点（resource）的名字*
     */
    private static final String ROOT_ELEMENT = "resource";
    /**
     * XML间接节点中用于保存实体模型类名称的属性字段*
     */
    private static final String CLASS_NAME = "className";
    /**
     * XML间接节点中用于保存XML内容节点名称的属性字段*
     */
    private static final String NODE_NAME = "nodeName";
    /**
     * 可处理的变量类型过滤（基本类型）*
     */
    private static final String TypeFilter = Integer.TYPE.getName() //基本类型“int”
            + "|" + Short.TYPE.getName()                        //基本类型“short”
            + "|" + Byte.TYPE.getName()                         //基本类型“byte”
            + "|" + Long.TYPE.getName()                         //基本类型“long”
            + "|" + Double.TYPE.getName()                       //基本类型“double”
            + "|" + Float.TYPE.getName()                        //基本类型“float”
            + "|" + Double.TYPE.getName()                       //基本类型“double”
            + "|" + Boolean.TYPE.getName()                      //基本类型“boolean”
            + "|" + Character.TYPE.getName()                    //基本类型“char”
            ;

    /**
     * Set once by a constructor and read by parse. It stays null when the path constructor cannot
     * open the file; DocumentBuilder.parse then rejects the null stream with
     * IllegalArgumentException, parse catches it, and the result is an empty list.
     */
    private InputStream inputStream = null;

    /**
     * 解析XML
     *
     * @param inputStream XML的文件流
     */
    public XmlToModel(InputStream inputStream) {
        // The stream is kept as given; nothing in this class closes it.
        this.inputStream = inputStream;
    }

    /**
     * 解析XML
     *
     * @param fileNameString 待解析的文件路径名称
     */
    public XmlToModel(String fileNameString) {
        try {
            // An unopenable path is only printed, so construction always completes and the failure
            // shows up later as an empty list from parse.
            this.inputStream = new FileInputStream(fileNameString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始解析XML文件，返回以实体模型List对象
     *
     * @return 以实体模型List对象
     */
    public List<Object> parse() {

        // This list is returned on every path, including the early return and after a caught
        // exception, so callers get a partial list instead of an exception.
        List<Object> list = new ArrayList<Object>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 禁止解析外部实体（解析器不支持时忽略）
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document pannelDocument = builder.parse(inputStream);
            Element element = pannelDocument.getDocumentElement();
            // Only direct children of the document element are scanned, so resource elements
            // nested any deeper are never read.
            NodeList resourceNodes = element.getChildNodes();
            int resourceCount = resourceNodes.getLength();
            // 遍历出全部resource节点（间接节点）
            for (int i = 0; i < resourceCount; i++) {
                Node resourceNode = resourceNodes.item(i);
                // 不是resource节点跳过
                if (resourceNode.getNodeType() != Node.ELEMENT_NODE || !resourceNode.getNodeName().equals(ROOT_ELEMENT)) {
                    continue;
                }
                // 获得resource节点中对应类和内部source节点类型
                Element rootElement = (Element) resourceNode;
                // DOM getAttribute returns an empty string, not null, for a missing attribute, so
                // the emptiness test below is what catches an absent className. An absent nodeName
                // compares as an empty string, matches no child element and yields no objects.
                String className = rootElement.getAttribute(CLASS_NAME);
                String nodeName = rootElement.getAttribute(NODE_NAME);
                // A resource without className ends the whole parse here, so later resource
                // elements are not processed even when they are complete.
                if (className == null || className.equals("")) {
                    //<resource>节点没有包含className属性，返回当前List
                    return list;
                }
                //通过反射获得对应模型类对象
                Class<?> modelClass = Class.forName(className);
                // getFields returns only public fields, including inherited public ones, so
                // non-public fields are never filled. A field with no matching attribute keeps the
                // value the constructor gave it.
                Field[] fields = modelClass.getFields();
                // Example: <resource className="cn.bravomex.ddch.controls.sql.model.AddressModel"
                // nodeName="address"> with the child <address name="A" status="1"/> yields one
                // AddressModel with name "A" and status 1. Text, comments and other element names
                // among the children are skipped.
                NodeList children = rootElement.getChildNodes();
                int childCount = children.getLength();
                for (int j = 0; j < childCount; j++) {
                    Node childNode = children.item(j);
                    if (childNode.getNodeType() != Node.ELEMENT_NODE || !childNode.getNodeName().equals(nodeName)) {
                        continue;
                    }
                    Element child = (Element) childNode;
                    // Needs an accessible no-argument constructor; otherwise the exception ends
                    // the parse and the list built so far is returned.
                    Object object = modelClass.newInstance(); //通过反射获得模型类对象实例
                    for (int k = 0; k < fields.length; k++) {
                        if (child.hasAttribute(fields[k].getName())) {
                            String fieldValue = child.getAttribute(fields[k].getName());
                            Object actureValue = getActureValue(fields[k].getType(), fieldValue);
                            // Field.set unboxes the wrapper from getActureValue into a primitive
                            // field, so Integer 1 lands in int status as 1.
                            fields[k].set(object, actureValue);     //设置模型变量的值
                        }
                    }
                    list.add(object); //向列表加入一个对象实例
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 强制将字符串转化成实际的对象
     *
     * @return 返回实际对象(实际类型)
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private Object getActureValue(Class<?> type, Object value) throws NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Works from the declared type's name. A primitive gets its wrapper's static
        // valueOf(String). Any other type must have a public static valueOf(Object) of its own.
        // String has one, so String fields receive the attribute text unchanged.
        String typeNameString = type.getName();
        Method valueMethod = null;
        // contains is a substring test on the "|"-joined primitive names, so a name such as "int"
        // or "boolean" is found here.
        if (TypeFilter.contains(typeNameString)) {
            if (typeNameString.equals(Integer.TYPE.getName())) {
                valueMethod = Integer.class.getMethod("valueOf", String.class);
            } else if (typeNameString.equals(Boolean.TYPE.getName())) {
                valueMethod = Boolean.class.getMethod("valueOf", String.class);
            } else if (typeNameString.equals(Byte.TYPE.getName())) {
                valueMethod = Byte.class.getMethod("valueOf", String.class);
            } else if (typeNameString.equals(Short.TYPE.getName())) {
                valueMethod = Short.class.getMethod("valueOf", String.class);
            } else if (typeNameString.equals(Long.TYPE.getName())) {
                valueMethod = Long.class.getMethod("valueOf", String.class);
            } else if (typeNameString.equals(Float.TYPE.getName())) {
                valueMethod = Float.class.getMethod("valueOf", String.class);
            } else if (typeNameString.equals(Double.TYPE.getName())) {
                valueMethod = Double.class.getMethod("valueOf", String.class);
            } else if (typeNameString.equals(Character.TYPE.getName())) {
                // Only the first character is used, so "xyz" becomes 'x'. An empty attribute
                // throws StringIndexOutOfBoundsException, which ends the parse.
                return Character.valueOf(value.toString().charAt(0));
            }
        } else {
            // A type without a public static valueOf(Object) throws NoSuchMethodException here;
            // Integer is one such type, as it only offers valueOf(String) and valueOf(int). That
            // stops the whole parse.
            valueMethod = type.getMethod("valueOf", Object.class);
        }
        // valueOf is static, so the receiver is null. Malformed text such as "abc" for an int
        // field arrives as an InvocationTargetException that wraps a NumberFormatException.
        return valueMethod.invoke(null, value);
    }
}
