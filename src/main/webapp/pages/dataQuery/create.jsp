<%@ include file="/pages/common/header.jsp" %>
<h2>Add data query</h2>
<form name="dataQuery" method="post" action="dataQuery.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Query code</td><td><input type="text" name="queryCode" value="<c:out value='${dataQuery.queryCode}'/>"/></td></tr>
    <tr><td>Query</td><td><textarea name="queryLine" rows="6" cols="60"><c:out value="${dataQuery.queryLine}"/></textarea></td></tr>
    <%-- the focus script of the create page names this field "dsn" --%>
    <tr><td>Connection</td><td><select name="dbconnectionFk" id="dsn">
      <c:forEach var="conn" items="${dbconnectionFkList}">
      <option value="<c:out value='${conn.dbconnectionPk}'/>" <c:if test="${conn.dbconnectionPk == dataQuery.dbconnectionFk.dbconnectionPk}">selected="selected"</c:if>><c:out value="${conn.dsn}"/></option>
      </c:forEach>
    </select></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="dataQuery.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
