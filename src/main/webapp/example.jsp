<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/jsheet.tld" prefix="jsheet" %>
<html>
<head><title>JSheet tag library example</title></head>
<body>
<jsheet:connect host="127.0.0.1" port="5000" user="admin" password="admin" openbookname="jspexample" shared="true" sheet="0">
<h1>Order</h1>
<jsheet:ifsubmitted><p>Your order was written to the sheet.</p></jsheet:ifsubmitted>
<jsheet:form name="order">
<p>Customer: <jsheet:text name="customer" cell="B1" showcellentry="true"/></p>
<p>Express delivery: <jsheet:checkbox name="express" cell="B2" labeltext="express"/></p>
<p>Colour: <jsheet:listbox name="colour" cell="B3" valuerange="D1..D3" size="3"/></p>
<p>Delivery: <jsheet:date name="delivery" cell="B4"/> at <jsheet:time name="at" cell="C4"/></p>
<jsheet:table name="items" range="A6..C7" editablecells="B6..B7" border="1"/>
<p><jsheet:button name="save" action="save" value="Save"/></p>
</jsheet:form>
<p>Total: <jsheet:static name="total" cell="D8"/></p>
<p><jsheet:chart name="chart" charttemplate="bar" range="B6..D7" width="300" height="200"/></p>
<jsheet:executescript>recalc</jsheet:executescript>
<jsheet:query name="fruit" database="shop">SELECT NAME, PRICE FROM FRUIT ORDER BY NAME</jsheet:query>
<jsheet:database name="shop" dbname="jdbc:h2:mem:jsheetexample;DB_CLOSE_DELAY=-1" dbuser="sa" dbpassword="">
<jsheet:executequery>CREATE TABLE IF NOT EXISTS FRUIT(NAME VARCHAR(20) PRIMARY KEY, PRICE DECIMAL(5,2))</jsheet:executequery>
<jsheet:executequery>MERGE INTO FRUIT KEY(NAME) VALUES ('Apples', 1.50), ('Pears', 2.00)</jsheet:executequery>
<jsheet:fetchinto datasource="shop" queryname="fruit" cell="F1" mode="all"/>
</jsheet:database>
<p>Prices from the database:</p>
<jsheet:table name="prices" range="F1..G2" border="1"/>
</jsheet:connect>
</body>
</html>
