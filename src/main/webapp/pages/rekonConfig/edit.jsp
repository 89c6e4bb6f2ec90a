<%@ include file="/pages/common/header.jsp" %>
<c:set var="query" value="${sessionScope.dataQuery}"/>
<h2>Data query</h2>
<form name="dataQuery" method="post" action="rekonConfig.do">
  <input type="hidden" name="action" value="edit_ok"/>
  <input type="hidden" name="dataqueryPk" value="<c:out value='${query.dataqueryPk}'/>"/>
  <table>
    <tr><td>Query code</td><td><input type="text" name="queryCode" value="<c:out value='${query.queryCode}'/>" readonly="readonly"/></td></tr>
    <tr><td>Connection</td><td><c:choose>
    <%-- edit_search loads no connection list: the current one is kept, and action=edit offers the list --%>
    <c:when test="${empty dbconnectionFkList}"><input type="hidden" name="dbconnectionFk" value="<c:out value='${query.dbconnectionFk.dbconnectionPk}'/>"/>
      <c:out value="${query.dbconnectionFk.dsn}"/> (<a href="rekonConfig.do?action=edit">change</a>)</c:when>
    <c:otherwise><select name="dbconnectionFk">
      <c:forEach var="conn" items="${dbconnectionFkList}">
      <option value="<c:out value='${conn.dbconnectionPk}'/>" <c:if test="${conn.dbconnectionPk == query.dbconnectionFk.dbconnectionPk}">selected="selected"</c:if>><c:out value="${conn.dsn}"/></option>
      </c:forEach>
    </select></c:otherwise>
    </c:choose></td></tr>
    <tr><td>Query</td><td><textarea name="queryLine" rows="6" cols="60"><c:out value="${query.queryLine}"/></textarea></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="dataQuery.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
