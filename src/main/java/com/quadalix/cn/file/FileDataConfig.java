/*
 * Keeps an XML index of received files: a config root holding file entries, each with md5, name
 * and path children, stored at FileLogic.FILE_RECV_FILE plus ".config". Each public method reloads
 * the document from disk through loadInit, which first writes an empty config file if none exists,
 * then reads or edits it. Edits go back through saveXML, which rewrites the whole file. Entries
 * are matched by position, so the i-th md5, name and path tags are taken to belong to the i-th
 * file element. Exceptions are caught inside each method, so callers get false or an empty or
 * partly filled map instead.
 */
package com.quadalix.cn.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.talbenor.logic.FileLogic;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class FileDataConfig {

	/** 配置文件名 **/
	private final String filePath = FileLogic.FILE_RECV_FILE + ".config";

	/** 读取xml初始化 **/
	private Document loadInit() {
		Document document = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			File file = new File(filePath);
			// When the file is missing, an empty document is built and written out so that parse
			// below has a file to read; if that write fails, parse throws and null is returned.
			if (!file.exists()) {
				Document doc = builder.newDocument();
				this.createXml(doc);
			}
			document = builder.parse(file);
			document.normalize();
		} catch (Exception e) {

		}
		// Null when any step failed; callers dereference it inside their own try blocks, so a null
		// ends in their catch.
		return document;
	}

	/** 创建xml文件 **/
	private void createXml(Document document) {
		try {
			// Creates the directory named by FILE_RECV_FILE before the config file is written.
			File file = new File(FileLogic.FILE_RECV_FILE);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The root starts with no children; addXML later appends file entries to it.
			Element root = document.createElement("config");
			document.appendChild(root);
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			DOMSource source = new DOMSource(document);
			// The utf-8 encoding and indentation apply only to this first write; saveXML uses the
			// transformer defaults.
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			PrintWriter pw = new PrintWriter(new FileOutputStream(filePath));
			StreamResult result = new StreamResult(pw);
			transformer.transform(source, result);
			pw.close();
		} catch (IllegalArgumentException e) {
		} catch (FileNotFoundException e) {
		} catch (TransformerException e) {
		}
	}

	/** 更新xml文件 **/
	public boolean updateXML(String md5, String fileName, String filePath) {

		boolean result = false;

		Document document = this.loadInit();

		try {
			boolean modify = false;

			NodeList nodeList = document.getElementsByTagName("file");
			for (int i = 0; i < nodeList.getLength(); i++) {
				// The md5 is looked up by index across the whole document, relying on each file
				// entry holding exactly one md5 in the same order; an empty md5 element has no
				// first child and throws, which leaves result false.
				String md5_str = document.getElementsByTagName("md5").item(i).getFirstChild().getNodeValue();
				if (md5_str.equals(md5)) {

					document.getElementsByTagName("name").item(i).getFirstChild().setNodeValue(fileName);
					document.getElementsByTagName("path").item(i).getFirstChild().setNodeValue(filePath);
					modify = true;
					break;
				}
			}

			// No stored md5 matched, so a new entry is appended; addXML reloads the file itself
			// and this document is dropped. With stored md5s a and b, updating c adds a third
			// entry, while updating b rewrites the second entry's name and path.
			if (!modify) {
				this.addXML(md5, fileName, filePath);
			} else {
				this.saveXML(document);
			}
			// Set once no exception was thrown; the boolean results of addXML and saveXML are not
			// checked.
			result = true;
		} catch (Exception e) {

		}

		return result;
	}

	/** 添加xml数据 **/
	public boolean addXML(String md5, String fileName, String filePath) {
		boolean result = false;
		try {

			// No duplicate check happens here, so calling addXML directly with a stored md5 adds a
			// second entry; updateXML is the path that replaces a matching one.
			Document document = this.loadInit();

			Element eltFile = document.createElement("file");
			Element eltMD5 = document.createElement("md5");
			Element eltName = document.createElement("name");
			Element eltPath = document.createElement("path");

			Text md5Text = document.createTextNode(md5);
			eltMD5.appendChild(md5Text);

			Text nameText = document.createTextNode(fileName);
			eltName.appendChild(nameText);

			Text pathText = document.createTextNode(filePath);
			eltPath.appendChild(pathText);

			eltFile.appendChild(eltMD5);
			eltFile.appendChild(eltName);
			eltFile.appendChild(eltPath);

			Element eltRoot = document.getDocumentElement();
			eltRoot.appendChild(eltFile);

			this.saveXML(document);

			result = true;
		} catch (Exception e) {

		}
		return result;
	}

	/** 保存xml数据 **/
	private boolean saveXML(Document document) {
		boolean result = false;
		TransformerFactory tFactory;
		try {
			tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			// Overwrites the whole config file with the in-memory document.
			StreamResult streamResult = new StreamResult(new File(filePath));
			transformer.transform(source, streamResult);
			result = true;
		} catch (Exception e) {

		}
		return result;
	}
	
	/** 读取xml数据MD5 Path**/
	public LinkedHashMap<String, String> readXML_MD5Path(){
		// LinkedHashMap keeps document order; a repeated md5 keeps its first position but ends
		// with the later path.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		Document document;
		try {
			document = this.loadInit();
			NodeList nodeList = document.getElementsByTagName("file");
			for (int i = 0; i < nodeList.getLength(); i++) {
				String md5 = document.getElementsByTagName("md5").item(i).getFirstChild().getNodeValue();
				String path = document.getElementsByTagName("path").item(i).getFirstChild().getNodeValue();
				map.put(md5, path);
			}
		} catch (Exception e) {

		}
		return map;
	}
	
	/** 读取xml数据Path Name**/
	public LinkedHashMap<String, String> readXML_PathName(){
		// Keyed by path, so two entries with the same path collapse into one holding the later
		// name.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		Document document;
		try {
			document = this.loadInit();
			NodeList nodeList = document.getElementsByTagName("file");
			for (int i = 0; i < nodeList.getLength(); i++) {
				String path = document.getElementsByTagName("path").item(i).getFirstChild().getNodeValue();
				String name = document.getElementsByTagName("name").item(i).getFirstChild().getNodeValue();
				map.put(path, name);
			}
		} catch (Exception e) {

		}
		return map;
	}
}
